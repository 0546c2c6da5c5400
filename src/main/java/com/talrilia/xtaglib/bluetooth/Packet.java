/*
 * Holds one protocol message as space-separated hex fields: address, command, subcommand, value
 * and an optional extra. parse reads a received line into the fields, and toString writes them
 * back in the same layout for sending, with extra -1 meaning absent.
 */
package com.talrilia.xtaglib.bluetooth;

public class Packet
{
	public int address = 0x0;
	public int command = 0x0;
	public int subcommand = 0x0;
	public Long value = 0L;
	public Long extra = -1L;
	public boolean relative = false;

	public Packet copy() {
		Packet other = new Packet();
		other.address = this.address;
		other.command = this.command;
		other.subcommand = this.subcommand;
		other.value = this.value;
		other.extra = this.extra;
		other.relative = this.relative;
		return other;
	}

	public Packet set(int address, int command, int subcommand, Long value, Long extra) {
		this.address = address;
		this.command = command;
		this.subcommand = subcommand;
		this.value = value;
		this.extra = extra;
		return this;
	}

	public boolean matches(int address, int command, int subcommand) {
		return (this.address == address && this.command == command && this.subcommand == subcommand);
	}

	public boolean parse(String in) {
        try {
        	
        	// A leading 'R' marks a relative packet, which needs a fifth field for extra: "R 5 1 6
        	// 0 2" gives extra 2, while "5 1 6 3" gives value 3 and extra -1.
        	relative = in.charAt(0) == 'R';
        	if(relative) {
        		in = in.replaceAll("R+\\s+","");
        	}
        	
            String[] parts = in.split(" ");
            int minlen = 4;
            if(relative) {
            	minlen = 5;
            }
            // Fields are assigned one by one, so a bad later field returns false with earlier ones
            // already changed; empty input is caught and also yields false.
            if(parts.length >= minlen) {
	            this.address = Integer.parseInt(parts[0],16);
	            this.command = Integer.parseInt(parts[1],16);
	            this.subcommand = Integer.parseInt(parts[2],16);
	            this.value = Long.parseLong(parts[3],16);
	           	this.extra = relative ? Long.parseLong(parts[4],16) : -1L;
	       	    return true;
            }
        } catch(Exception e) {	            	
           return false;
        }
       return false;
	}
	
    @Override
    public Object clone()
    {
        return this.copy();
    }
    
    @Override
    public String toString() {
        String result = "";
        result += Integer.toHexString(address) + " ";
        result += Integer.toHexString(command) + " ";
        result += Integer.toHexString(subcommand) + " ";
        result += Long.toHexString(value);
        // The relative flag is not written, so a parsed relative packet prints as plain fields
        // followed by its extra.
        if(extra != -1) {
            result += " " + Long.toHexString(extra);
        }
        return result;
    }
}
