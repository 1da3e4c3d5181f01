package com.DradaTix;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Fetches and parses the movie list XML, and reads values from its elements.
 */
public class XMLFunction
{
	/** Fetches the text at url over HTTP, or null where the fetch fails. */
	public static String getXML(String url)
	{
		try
		{
			return EntityUtils.toString(new DefaultHttpClient().execute(new HttpGet(url)).getEntity());
		}
		catch (Exception e)
		{
			return null;
		}
	}

	/** Returns the parsed document, or null when the text is no XML. */
	public static Document XMLfromString(String xml)
	{
		try
		{
			return DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(xml)));
		}
		catch (Exception e)
		{
			return null;
		}
	}

	/** Returns the text of the first element of that tag within e, or null where it has none. */
	public static String getValue(Element e, String tag)
	{
		NodeList nodes = e.getElementsByTagName(tag);
		return nodes.getLength() > 0 ? nodes.item(0).getTextContent() : null;
	}
}
