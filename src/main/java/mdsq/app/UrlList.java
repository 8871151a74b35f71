/*
 * Holds the server base addresses and the version-check path that WebClient appends to its current
 * host.
 */
package mdsq.app;

public class UrlList {
	public static String[] hosts={"http://md.app-host.example"};
	
	public static final String checkVersion="/login_CheckVersion";
}
