package com.fennelin.stubs;

import com.caucho.quercus.QuercusContext;
import com.caucho.quercus.ResinQuercus;
import com.caucho.quercus.page.PageManager;
import com.caucho.quercus.page.QuercusPage;
import com.caucho.quercus.servlet.QuercusServlet;
import com.caucho.quercus.servlet.QuercusServletImpl;
import com.caucho.quercus.servlet.ResinQuercusServlet;
import com.caucho.vfs.Path;

import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for Resin Professional's loader of precompiled PHP pages, which can't be had: open-source
 * Quercus only interprets .php source. This servlet answers a .php path with the compiled class
 * that Quercus names for it (QuercusContext.getClassName: _quercus._name__php) when that class
 * exists, giving it its path and the engine once, and leaves every other file to the interpreter.
 */
public class PrecompiledQuercusServlet extends QuercusServlet {
	private static final long serialVersionUID = 1L;

	@Override
	protected QuercusServletImpl getQuercusServlet(boolean isResin) {
		return new ResinQuercusServlet() {
			private static final long serialVersionUID = 1L;

			@Override
			protected QuercusContext getQuercus() {
				if (_quercus == null) {
					_quercus = new ResinQuercus() {
						@Override
						protected PageManager createPageManager() {
							return new CompiledPageManager(this);
						}
					};
				}
				return _quercus;
			}
		};
	}

	private class CompiledPageManager extends PageManager {
		private final ConcurrentHashMap<String, QuercusPage> pages = new ConcurrentHashMap<String, QuercusPage>();

		CompiledPageManager(QuercusContext quercus) {
			super(quercus);
		}

		/** The compiled page for path, set up on first use; null when no such class exists. */
		private QuercusPage compiled(Path path) {
			String className = getQuercus().getClassName(path);
			QuercusPage page = pages.get(className);
			if (page != null) {
				return page;
			}
			synchronized (pages) {
				page = pages.get(className);
				if (page == null) {
					try {
						Class<?> cl = Class.forName(className, true, Thread.currentThread().getContextClassLoader());
						cl.getMethod("quercus_setSelfPath", Path.class).invoke(null, path);
						page = (QuercusPage) cl.newInstance();
						page.init(getQuercus());
						pages.put(className, page);
					} catch (ClassNotFoundException e) {
						return null;
					} catch (Exception e) {
						throw new IllegalStateException("cannot load " + className, e);
					}
				}
			}
			return page;
		}

		@Override
		public QuercusPage parse(Path path) throws IOException {
			QuercusPage page = compiled(path);
			return page != null ? page : super.parse(path);
		}

		@Override
		public boolean precompileExists(Path path) {
			return compiled(path) != null || super.precompileExists(path);
		}
	}
}
