/*
 * Pairs a tag id with a name in two private string fields.
 */
package ru.rallator.procoins.app._brain.model;

public class Tags {

	private String id;

	private String name;
}
