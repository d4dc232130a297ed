/*
 * Writes licence bytes to a file in the user's home folder whose name comes from a Product.
 * getLicenceFile builds that path, and installLicence uses it for the Product registered with
 * Elixir. Empty input and I/O failures both become a LicenceException whose localized message
 * names the file.
 */
package com.alvator.arch.licence;

import com.alvator.arch.DefaultUser;
import com.alvator.arch.Elixir;
import com.alvator.i18n.Bundle;
import com.alvator.i18n.I18NUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Installs licences in the user's Elixir home folder.
 */
public class DefaultUserUtil {

	public static File getLicenceFile(Product product) {
		return new File(DefaultUser.getHome(), product.getLicenceName());
	}

	/**
	 * Writes the licence file of the registered Product.
	 */
	public static void installLicence(byte[] licence) throws LicenceException {
		File f = getLicenceFile(Elixir.get(Product.class));
		// An empty array is refused before any folder or file is touched, so an existing licence
		// file stays as it was.
		if (licence.length == 0) {
			throw new LicenceException(I18NUtil.getString(Bundle.ARCH, "Licence.ERROR_EMPTY", new Object[] { f.getPath() }));
		}
		try {
			f.getParentFile().mkdirs();
			OutputStream out = new FileOutputStream(f);
			try {
				out.write(licence);
			} finally {
				out.close();
			}
		} catch (IOException ex) {
			throw new LicenceException(I18NUtil.getErrorMsg(I18NUtil.getString(Bundle.ARCH, "Licence.ERROR_CANT_INSTALL",
					new Object[] { f.getPath() }), ex));
		}
	}
}
