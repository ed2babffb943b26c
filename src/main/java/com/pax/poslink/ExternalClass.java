/*
 * Pairs a ClassLoader with a CLASSTYPE and keeps a static registry mapping each type to one
 * loader. addExtClass stores the loader under the instance's type, replacing and returning any
 * earlier one. getExtClass and delExtClass look up or remove a loader by type, returning null when
 * none is registered.
 */
package com.pax.poslink;

import java.util.HashMap;
import java.util.Map;

public class ExternalClass {

	private ClassLoader classLoader;
	private CLASSTYPE type;
	private static Map<CLASSTYPE, ClassLoader> extClass = new HashMap<CLASSTYPE, ClassLoader>();
	
	public ExternalClass(ClassLoader classLoader, CLASSTYPE type) {
		this.classLoader = classLoader;
		this.type = type;
	}
	
	public ClassLoader getClassLoader(){
		return classLoader;		
	}
	
	public CLASSTYPE getClassType(){
		return type;
	}
	
	public enum CLASSTYPE
	{
	    UART_CASIO_VR100,
	    UART_CASIO_VR7000,
	}
	
	public static ClassLoader addExtClass(ExternalClass eClass) {
		return extClass.put(eClass.getClassType(), eClass.getClassLoader());
	}
	
	public static ClassLoader getExtClass(CLASSTYPE type) {
		return extClass.get(type);	
	}
	
	public static ClassLoader delExtClass(CLASSTYPE type) {
		return extClass.remove(type);	
	}
	
}
