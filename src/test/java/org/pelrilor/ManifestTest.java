/*
 * Reads the permission elements of src/main/AndroidManifest.xml, relative to the working
 * directory. It then checks by reflection that every public constant of Manifest.permission is
 * declared there by android:name. Each constant must be a String, and an undeclared one fails with
 * its value in the message.
 */
package org.pelrilor;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ManifestTest {

	@Test
	public void everyPermissionValueIsDeclaredInTheManifest() throws Exception {
		NodeList declared = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new File("src/main/AndroidManifest.xml")).getElementsByTagName("permission");
		Set<String> names = new HashSet<String>();
		for (int i = 0; i < declared.getLength(); i++) {
			names.add(((Element) declared.item(i)).getAttribute("android:name"));
		}
		for (Field field : Manifest.permission.class.getFields()) {
			String value = (String) field.get(null);
			assertTrue(value + " is not declared", names.contains(value));
		}
	}
}
