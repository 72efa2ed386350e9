/*
 * SAX callbacks for reading a local XML file, reached through one lazily created shared instance.
 * startDocument resets a counter field and prints a line, and startElement logs each element's
 * local name. Character data and end tags are ignored, so parsing stores no values.
 */
package com.gardabex.sghzg;

import android.util.Log;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 用于读取本地文件
 */
public class NotificationEventXML extends DefaultHandler
{
	public static NotificationEventXML instance;
	public static String fileName = "UserDefault.xml";
	private String ELEMENT_ROOT = "userDefaultRoot";
	private int ReadAnimation_type;
	
	/**
	 * Creates the instance on the first call and returns that same object afterwards.
	 */
	public static NotificationEventXML getIntance()
	{		
		if(instance == null)		
		{
			instance = new NotificationEventXML();

		}
		
		return instance;
	}
	
	/**
	 * 用于读取文件
	 */
	@Override
	public void startDocument() throws SAXException {
		// Reset at the start of each parse, so a reused instance begins again from zero.
		ReadAnimation_type = 0;
		System.out.println("读取错误码");
	}
	
	@Override
	public void characters(char[] ch, int start, int length)throws SAXException {
		
	}

	/**
	 * 
	 * 开始元素  <BR>
	 */
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		 Log.e("startElement",localName);
		if(ELEMENT_ROOT != null)
		{
				ELEMENT_ROOT .equals(localName);
		}
	}

	/**
	 * 结束元素  <BR>
	 */
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException 
	{
		
	}
}
