package com.alvator.arch.licence;

import com.alvator.i18n.Bundle;
import com.alvator.i18n.I18NUtil;

import java.io.File;

/**
 * The licence file of the product in the Elixir home folder.
 * <p>
 * Licences are signed by the maker. No verification key ships with this build, so an installed licence
 * cannot be verified and is never valid: the program runs read-only.
 */
public class LicenceHolder implements ILicenceHolder {

	private final Product m_Product;

	public LicenceHolder(Product product) {
		m_Product = product;
	}

	public ILicence getLicence() {
		return new FileLicence(DefaultUserUtil.getLicenceFile(m_Product));
	}

	private static class FileLicence implements ILicence {

		private final File m_File;

		FileLicence(File file) {
			m_File = file;
		}

		public boolean exists() {
			return m_File.isFile();
		}

		public void ensureValid() throws LicenceException {
			String key = exists() ? "Licence.ERROR_CANT_VERIFY" : "Licence.ERROR_NOT_FOUND";
			throw new LicenceException(I18NUtil.getString(Bundle.ARCH, key, new Object[] { m_File.getPath() }));
		}
	}
}
