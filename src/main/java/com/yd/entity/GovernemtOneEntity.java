/*
 * Pairs a government-affairs category typeId with its display typeName, both plain Strings.
 */
package com.yd.entity;

/**
 * 政务类别
 */
public class GovernemtOneEntity {

	private String typeId;
	private String typeName;

	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

}
