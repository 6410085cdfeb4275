/*
 * Replaces every literal occurrence of tag in template with text, returning null instead of
 * throwing when any argument is null.
 */
package com.renvenia.jbrowser;

public class Template {
	public Template() {
	}
	
	public static String getFromTemplate(String template, String tag, String text) {
		String templateStr = null;
		
		try {
			templateStr = template.replace(tag, text);
		} catch (Exception ex) {
			// do nothing
		}
		
		return templateStr;
	}
}
