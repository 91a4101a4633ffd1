package com.velbetec.j2me.util.res;

import com.velbetec.log.DebugLog;

import java.io.InputStream;

public class ResourceBundle {

	private static final long LOG_ID = -859392664600202491L;
	private static final String bundleClassName = "com.velbetec.j2me.util.res.ResourceBundle";
	private static final String PROPERTIES_SUFFIX = ".properties";
	private Properties properties;
	private ResourceBundle parent;
	

		/**
		 * Get the native language string from a resource bundle.
		 *
		 * @param id the local id number of the requested string for this VM
		 *
		 * @return the resolved string requested or null, if no such ID exists in the resource bundle (or its parent)
		 */
		public String getString(int id) {
				return (String) resolve(id);
		}

		/**
		 * Factory method for obtaining an instance of ResourceBundle
		 *
		 * @param baseName the resource bundle name. The value will be
		 *                 used to choose an appropriate resource bundle for the currently active
		 *                 locale.
		 * @return The newly created bundle instance. Or if no bundle could be found for this VM,
		 *         an empty bundle is returned instead.
		 */
		public static ResourceBundle getBundle(String baseName) {
			return getBundle(baseName, Locale.getDefaultLocale());
		}

		/**
		 * Factory method for obtaining an instance of ResourceBundle
		 * 
		 * @param baseName the resource bundle name. 
		 * 			The value will be used to choose an appropriate resource bundle for the given
		 * 			locale.
		 * @param l	the locale which will decide which bundle file will be taken to load values 
		 * @return	The newly created bundle instance. Or if no bundle could be found for this VM,
		 * 			an empty bundle is returned instead.
		 */
		public static ResourceBundle getBundle(String baseName, Locale l) {
			return loadBundle(baseName, l.getLanguage(), l.getCountry());
		}

		/**
		 * Constructs a resource bundle instance backed by the given properties.
		 * @param properties
		 */
		protected ResourceBundle(Properties properties) {
				this.properties = properties;
		}

		/**
		 * Adds an entry to this resource bundle.
		 * @param id
		 * @param value
		 */
		protected void addEntry(int id, String value) {
				// Keys must be Integer to match the lookups in resolve.
				properties.put(new Integer(id), value);
		}

		/**
		 * Factory method for obtaining an instance of ResourceBundle
		 *
		 * @param baseName the resource bundle name. The value will be
		 *                 used to choose an appropriate resource bundle for the currently active
		 *                 locale.
		 * @param country the current country param of the currently active locale.
		 * @param language the current language param of the currently active locale.
		 * @return The newly created bundle instance. Or if no bundle could be found for this VM,
		 *         an empty bundle is returned instead.
		 */
		protected static ResourceBundle loadBundle(String baseName,String language, String country) {
				Class<?> cls = null;

				try {
						// The Class object is needed only for getResourceAsStream. If it cannot be
						// found, this is the one path where loadBundle returns null.
						cls = Class.forName(bundleClassName);
				} catch (ClassNotFoundException e) {
						return null;
				}

				//Internal Resource Bundle
				ResourceBundle rb = loadBundleFile(cls, baseName);
				
				// The most specific file ends up first. For "TPJRes", "de", "AT", lookups go
				// TPJRes_de_AT, then TPJRes_de, then TPJRes. Missing files are skipped, so each
				// parent is the nearest file that exists. Country files are tried only when a
				// language is given.
				if (language != null) {
						ResourceBundle rbl = loadBundleFile(cls, baseName + '_' + language);

						if (rbl != null) {
								rbl.setParent(rb);
								rb = rbl;
						}
						if (country != null) {
							ResourceBundle rbc = loadBundleFile(cls, baseName + '_' + language + '_' + country);
							if (rbc != null) {
									rbc.setParent(rb);
									rb = rbc;
							}
						}
						
				}

				// If no resource has been found, this function must NOT(!) return null.
				if (rb == null) {
						rb = new ResourceBundle(new ResourceIdProperties());
				}

				return rb;
		}

		/**
		 * Every ResourceBundle can have a parent ResourceBundle. If this instance does not contain a requested resource
		 * id, this parent bundle is used to resolve the query instead.
		 * @param parent
		 */
		protected void setParent(ResourceBundle parent) {
				this.parent = parent;
		}

		/**
		 * Resolves the given resource id to its string value.
		 * @param id
		 * @return
		 */
		protected Object resolve(int id) {
				// Walks the parent chain recursively until a value is found. An id present nowhere
				// gives null.
				Object value = null;
				Integer intId = new Integer(id);

				// try to resolve locally
				if (properties != null) {
						value = properties.get(intId);
				}

				// locally not found, then ask parent
				if ((value == null) && (parent != null)) {
						value = parent.resolve(id);
				}

				return value;
		}

		/**
		 * Load the resource bundle from the given classes resources and return the loaded ResourceBundle.
		 * @param cls the class whose resources have to be loaded
		 * @param name the name of the resource inside the classes resources, without the ".properties" suffix
		 * @return the created ResourceBundle or null if the resource is not found or could not be read.
		 */
		private static ResourceBundle loadBundleFile(Class<?> cls, String name) {
				ResourceBundle rb = null;

				try {
						// A missing file yields a null stream. The reader constructor then fails,
						// and the catch below turns that into a null result.
						InputStream is = cls.getResourceAsStream("/" + name + PROPERTIES_SUFFIX);

						Properties properties = new ResourceIdProperties();
						// When "microedition.encoding" is null the platform default is used. An
						// unsupported encoding is swallowed inside load, which gives an empty
						// bundle rather than null.
						properties.load(is, System.getProperty("microedition.encoding"));
						is.close();
						rb = new ResourceBundle(properties);

				} catch (Exception e) {
						DebugLog.logIdMessage(LOG_ID, DebugLog.INFO_MSG_FLAG,
								"strName not found");
				}
				return rb;
		}
	}
