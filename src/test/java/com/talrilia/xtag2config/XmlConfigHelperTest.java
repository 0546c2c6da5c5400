package com.talrilia.xtag2config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.talrilia.xtaglib.XmlConfigHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class XmlConfigHelperTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void looksUpShippedDevicesXmlByLowerCaseHexClass() {
		assertEquals("X-Tag Blaster", XmlConfigHelper.getConfigValue(context, 0x1a, "description"));
		assertEquals("form_1a.xml", XmlConfigHelper.getConfigValue(context, 0x1a, "edit_model/_10"));
		assertEquals("25", XmlConfigHelper.queryDeviceValue(context, 0x1a, "models", "_01/settings/damage"));
		assertEquals("50", XmlConfigHelper.queryDeviceValue(context, 0x1a, "defaults", "ammo"));
	}

	@Test
	public void missingEntriesAreEmptyAndMissingAssetsNull() {
		assertEquals("", XmlConfigHelper.getConfigValue(context, 0x1b, "description"));
		assertEquals("", XmlConfigHelper.queryDeviceValue(context, 0x1a, "models", "_09/settings/damage"));
		assertNull(XmlConfigHelper.loadDocument(context, "absent.xml"));
	}
}
