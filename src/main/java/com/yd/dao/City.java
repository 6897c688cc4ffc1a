/*
 * Holds only the row key, null until an insert assigns one.
 */
package com.yd.dao;

/**
 * greenDAO entity of table CITY.
 */
public class City {

	private Long id;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

}
