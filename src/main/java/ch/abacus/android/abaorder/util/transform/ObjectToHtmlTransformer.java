/*
 * Turns any object into HTML in two steps: XStream serializes the object to XML, then an XSLT
 * stylesheet transforms that XML. The compiled Transformer is built once in the constructor and
 * reused by every objectToHtml call. Stylesheet includes and imports are read from app assets
 * through AssetsUriResolver.
 */
package ch.abacus.android.abaorder.util.transform;

import android.content.res.AssetManager;
import android.support.annotation.NonNull;
import android.util.Log;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.converters.basic.DateConverter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.TimeZone;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

public class ObjectToHtmlTransformer {

	public static final String TAG = ObjectToHtmlTransformer.class.getName();
	/**
	 * Stays null if the stylesheet fails to compile, because the constructor only logs that error.
	 */
	private Transformer transformer;

	public ObjectToHtmlTransformer(@NonNull final AssetManager assetManager, @NonNull InputStream styleSheetStream) {

		StreamSource xslSource = new StreamSource(styleSheetStream);

		TransformerFactory transformerFactory = TransformerFactory.newInstance();
		// The resolver must be set on the factory before newTransformer, because includes and
		// imports are resolved while the stylesheet compiles.
		transformerFactory.setURIResolver(new AssetsUriResolver(assetManager));

		try {
			transformer = transformerFactory.newTransformer(xslSource);
		} catch(TransformerConfigurationException e) {
			Log.e(TAG, "Style sheet source has errors or tranformer could not be created.", e);
		}
	}

	/**
	 * Transform object to html string using xsl style sheet.
	 *
	 * @param object The object to transform.
	 *
	 * @return The html string
	 */
	public StringWriter objectToHtml(@NonNull final Object object) {

		// The object's XML is fully built in memory first and then fed to the transformer as a
		// stream.
		StreamSource xmlSource = new StreamSource(getObjectXmlInputStream(object));
		StringWriter outWriter = new StringWriter();

		try {
			transformer.transform(xmlSource, new StreamResult(outWriter));
		} catch(TransformerException e) {
			Log.e(TAG, "Could not transform object to html.", e);
		}

		// On a transform error the writer holds whatever output was written before the failure,
		// possibly nothing.
		return outWriter;
	}

	/**
	 * Serializes the object as a xml byte array and reads its content from a ByteArrayInputStream.
	 *
	 * @param object The object to transform to a xml input stream
	 *
	 * @return InputStream of the object
	 */
	private ByteArrayInputStream getObjectXmlInputStream(@NonNull Object object) {
		// A new XStream is created on each call, so the converter and alias registered below apply
		// only to this serialization.
		XStream xStream = new XStream();

		String[] dateFormats = {"HH:mm"};

		// Dates are written as day.month.year in the device's default time zone, e.g. 07.03.2024;
		// the "HH:mm" pattern is only an extra format accepted when reading.
		xStream.registerConverter(new DateConverter("dd.MM.yyyy", dateFormats, TimeZone.getDefault()));
		// Names the root element after the simple class name instead of the fully qualified one,
		// so an Order instance becomes <Order> and the stylesheet can match on that short name.
		xStream.alias(object.getClass().getSimpleName(), object.getClass());

		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		xStream.toXML(object, outputStream);

		return new ByteArrayInputStream(outputStream.toByteArray());
	}

	@SuppressWarnings("unused")
	private void printXmlVersion() {
		Method printVersion;
		try {
			printVersion = Class.forName("org.apache.xml.serializer.Version")//
				.getDeclaredMethod("main", String[].class);
			printVersion.invoke(null, (Object[])new String[0]);
		} catch(IllegalAccessException e) {
			Log.e(TAG, "Print xml version - Illegal access exception", e);
		} catch(InvocationTargetException e) {
			Log.e(TAG, "Print xml version - Invocation target exception.", e);
		} catch(NoSuchMethodException e) {
			Log.e(TAG, "Print xml version - No such method exception", e);
		} catch(ClassNotFoundException e) {
			Log.e(TAG, "Print xml version - Class not found exception", e);
		}
	}

}
