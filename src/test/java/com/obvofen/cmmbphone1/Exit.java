package com.obvofen.cmmbphone1;

import java.security.Permission;

/** Runs code that ends with System.exit, and tells whether it asked to exit, without exiting. */
class Exit {
	static class Trapped extends SecurityException {
	}

	@SuppressWarnings("removal")
	static boolean trapped(Runnable r) {
		SecurityManager old = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission p) {
			}

			public void checkExit(int status) {
				throw new Trapped();
			}
		});
		try {
			r.run();
			return false;
		} catch (RuntimeException e) {
			for (Throwable t = e; t != null; t = t.getCause()) {
				if (t instanceof Trapped) {
					return true;
				}
			}
			throw e;
		} finally {
			System.setSecurityManager(old);
		}
	}
}
