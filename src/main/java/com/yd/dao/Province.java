/*
 * Carries only the row key; null before the first insert.
 */
package com.yd.dao;

/**
 * greenDAO entity of table PROVINCE.
 */
public class Province {

	private Long id;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

}
