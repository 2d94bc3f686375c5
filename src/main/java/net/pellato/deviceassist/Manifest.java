/*
 * Holds one package-qualified permission name as a string constant in a nested class.
 */
package net.pellato.deviceassist;

/** Auto-generated resource reference class */
public final class Manifest 
{

	public static final class permission
	{
        public static final String C2D_MESSAGE = "net.pellato.deviceassist.permission.C2D_MESSAGE";
	}
}
