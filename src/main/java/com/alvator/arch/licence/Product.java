package com.alvator.arch.licence;

/**
 * The product the licence is for.
 */
public class Product {

	private final String m_LicenceName;
	private final String m_Name;
	private final int m_Version;

	/**
	 * @param licenceName the name of the licence file in the Elixir home folder
	 */
	public Product(String licenceName, String name, int version) {
		m_LicenceName = licenceName;
		m_Name = name;
		m_Version = version;
	}

	public String getLicenceName() {
		return m_LicenceName;
	}

	public String toString() {
		return m_Name + " " + m_Version;
	}
}
