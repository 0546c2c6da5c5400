/*
 * Wraps one remote unit behind an XtagConnection. parseHeader fills its address, type and model
 * from a presence line. Register reads go out through owner.sendCommand and writes through
 * owner.request, with a per-instance cache that reads fill and writes evict. Settings, properties
 * and the icon come from XML configuration keyed by that type and model.
 */
package com.talrilia.xtaglib.bluetooth;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.talrilia.xtaglib.XmlConfigHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class Device {

	/**
	 * Parsed as hex from the presence line; an entry whose id stays 0 marks the end of a presence
	 * list.
	 */
	protected Long id = 0L;
	protected int type = 0;
	protected int model = 0;
	/**
	 * Maps the key "subcommand:value" in lowercase hex to the last value read, e.g. subcommand 10
	 * and value 11 give "a:b".
	 */
	protected HashMap cache = null;
	protected Context context = null;
	protected boolean enabled = true;
	protected XtagConnection owner = null;
	
	public Device(Context context, XtagConnection owner) {
		   this.context = context;
		   this.owner = owner;
		   cache = new HashMap();
	}
	
	public int getType() {
		return type;
	}

	public Long readRegister(Integer subcommand, Integer value) throws IOException {
		return readRegisterWithDefault(subcommand,value,0L);
	}

	public Long readRegisterWithDefault(Integer subcommand, Integer value,Long defaultValue) throws IOException {
		Long result;
		String cacheAddress = Integer.toHexString(subcommand) + ":" + Integer.toHexString(value);
		if(cache.containsKey(cacheAddress)) {
			result = (Long)cache.get(cacheAddress);		
		} else {
			// The default goes out as the packet value and the id as extra. If every retry fails
			// the IOException propagates and nothing is cached.
			result = owner.sendCommand(subcommand, value, defaultValue,id);

			// values read from register 8 are never cached
			if(! value.equals(8)) {
				cache.put(cacheAddress, result);
			}
		}
		return result;
	}
	
    /**
     * Expects 'P', one separator character, then at least three hex fields: "P 1A 3 2" gives id
     * 26, type 3, model 2. Fields are set in turn, so a bad type field leaves the new id in place;
     * empty or malformed input is logged and yields false.
     */
    public boolean parseHeader(String in) {
        try {
        	boolean result = false;
        	if(in.charAt(0) == 'P') {
        		in = in.substring(2);
        		String[] parts = in.split(" ");
        		
	            if(parts.length >= 3) {
		            this.id = Long.parseLong(parts[0],16);
		            this.type = Integer.parseInt(parts[1],16);		            
		            this.model = Integer.parseInt(parts[2],16);
		            result = true;
	            }
            }
            return result;
        } catch(Exception e) {	
        	Log.e("ObjDevice","Could not parse " + in);
        }
       return false;
	}
	public void setModel(int model) throws IOException {
		this.model = model;
		writeRegister(3,4,(long)model);
	}

	public Long getSetting(int model, String setting) {
		return lookupSetting(model, setting, false);
	}

	public Long lookupSetting(int model, String setting, boolean withInit) {
		Long result = null;
		String val = "";
		String strModel = Integer.toHexString(model);
		// Pads to two hex digits, so model 5 looks up "_05" before the type defaults and, with
		// withInit, the init values.
		if(strModel.length() == 1) {
			strModel = "0" + strModel;
		}
		val = XmlConfigHelper.queryDeviceValue(context, type,"models", "_" + strModel + "/settings/" + setting);
		if(val == null || val.equals("")) {
			val = XmlConfigHelper.queryDeviceValue(context, type,"defaults",setting);
		}
		if(withInit && (val == null || val.equals(""))) {
			val = XmlConfigHelper.queryDeviceValue(context, type,"init",setting);
		}
		
		if(val != null && !val.equals("")) {
			try {
				// Values are parsed as decimal; text that fails becomes 0, while a value found
				// nowhere leaves null.
				result = Long.parseLong(val);
			} catch(Exception ex) {
				result = 0L;
			}			
		}
		
		return result;
	}

	public void writeRegister(int subcommand, int value, Long data) throws IOException {
		// While the owner is busy, writing 0 to 1:6 becomes clearFlag, which drops the cached
		// entry and calls forcePassword, instead of a register write.
		if(owner.isBusy() && subcommand == 1 && value == 6 && data == 0L) {
			clearFlag();
			return;
		}
		// The cache entry is dropped before sending, so even a failed write forces the next read
		// back to the device.
		String cacheAddress = Integer.toHexString(subcommand) +":"+ Integer.toHexString(value);
		if(cache.containsKey(cacheAddress)) {
			cache.remove(cacheAddress);
		}
		owner.request(subcommand, value, data, id);
	}

	public void clearCache() {
		cache.clear();
	}
	
	public String getProperty(String name) {
		// Unlike lookupSetting the model is not zero-padded here (model 5 gives "_5"); empty
		// results from both lookups become null.
		String result = XmlConfigHelper.queryDeviceValue(context, type, "models", "_" + Integer.toHexString(model) + "/" + name);
		if(result == null || result.equals("")) {
			result = XmlConfigHelper.getConfigValue(context, type, name);
		}	
		if(result == null || result.equals("")) {
			return null;
		}
		return result;
	}

	public Long getAddress() {
		return id;
	}

	public String getDescription() {
		return getProperty("description");
	}

	public String getEditModel() {
		return getProperty("edit_model/_"+Long.toHexString(getFirmwareVersion()));
	}

	public void clearFlag() {
		String cacheAddress = Integer.toHexString(1) + ":" + Integer.toHexString(6);
		cache.remove(cacheAddress);
		owner.forcePassword(id);
	}
	
	public Drawable getIcon() {
		String filename = getProperty("icon");
		if(filename == null || filename.equals("")) {
			filename = "unknown.png";
		}
		InputStream stream = null;
		try {
			stream = context.getAssets().open(filename);
		} catch (Exception e) {
			Log.e("ObjDevice","Unable to find image "+filename);
		}	
		Drawable icon = Drawable.createFromStream(stream, null);
		if(stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
			}
		}
		return icon;
	}

	public void requestInfo() {
		owner.resetDevice(id);
	}

	public void sendSelect() {
		owner.lockDevice(id);
	}

	public boolean hasFlag() {
		boolean result = false;
		try {
			// Cached after the first successful read until a write to 1:6 or clearFlag evicts it;
			// a read failure counts as no flag.
			result = readRegister(1,6) != 0;
		} catch (IOException e) {
		}
		return result;
	}

	public void resetIfFlagged() throws IOException {
		if(hasFlag()) {
			writeRegister(1,6,1L);
		};
	}

	public Long getFirmwareVersion() {
		Long version = 0L;
		try {
			version = readRegister(1,1);
		} catch (IOException e) {
		}
		return version;		
	}
	
	@Override
	public String toString() {
		// Id 1 is the main unit, 2 to 6 are slots numbered one lower (id 4 gives "Device on SLOT
		// 3"), and larger ids print in hex (26 gives "Device: 1a").
		if(id == 1) {
			return "Main Device";
		} else if(id <= 6) {
			return "Device on SLOT " + Long.toHexString(id-1L);
		} else { 
			return "Device: " + Long.toHexString(id);
		}
	}
}
