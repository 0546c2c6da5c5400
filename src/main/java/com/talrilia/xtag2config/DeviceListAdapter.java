/*
 * Feeds a ListView with the devices held by the owning DevicesFragment. It reads the owner's list
 * on every call instead of keeping a copy, so count, items and rows follow its current contents.
 * Each row is inflated from item_device, or reused, and filled with the device's text, description
 * and icon; the item id is the device address.
 */
package com.talrilia.xtag2config;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrilia.xtaglib.bluetooth.Device;

	class DeviceListAdapter extends BaseAdapter  {

		private LayoutInflater inflater = null;

		/**
		 * The inflater is fetched once here and used by getView whenever a new row must be
		 * created.
		 */
		public DeviceListAdapter(DevicesFragment	owner, Context context) {
			
			super();
			
			this.owner = owner;
			
			
	        try 
			{
		    
	            inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	        } 
			catch (Exception e) 
			{
	        }
		
		}

		final DevicesFragment	owner;
		
		public Device getDevice(int position) {
			return (Device)owner.getDevices().get(position);
		}
		
		@Override
		public int getCount() {
			return owner.getDevices().size();
		}

		@Override
		public Object getItem(int position) {
			return getDevice(position);
		}

		@Override
		public long getItemId(int position) {
			
			// The device address serves as the id, which is why hasStableIds returns true; if the
			// lookup throws, 0 is returned instead.
			long deviceId=0;
			
			try {
				deviceId = ((Device)owner.getDevices().get(position)).getAddress();
			}
			catch (Exception e) {
				// Return dummy value
			}
			
			return deviceId;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View vi=convertView;
			if(convertView==null)
				vi = inflater.inflate(R.layout.item_device, null);

			TextView modelId = (TextView)vi.findViewById(R.id.itemDeviceId); 
			TextView modelNameTxt = (TextView)vi.findViewById(R.id.itemDeviceModelName);
			ImageView modelIcon = (ImageView)vi.findViewById(R.id.itemDeviceThumbnailImage);

			Device device = getDevice(position);

			// Setting all values in listview
			modelId.setText(device.toString());
			modelNameTxt.setText(device.getDescription());
			modelIcon.setImageDrawable(device.getIcon());


			return vi;
		
		}

		@Override
		public boolean isEnabled(int position) {
			return true;
		}

	}
