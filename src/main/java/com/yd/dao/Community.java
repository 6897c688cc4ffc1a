/*
 * Carries only the row key; null until an insert sets it.
 */
package com.yd.dao;

/**
 * greenDAO entity of table COMMUNITY.
 */
public class Community {

	private Long id;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

}
