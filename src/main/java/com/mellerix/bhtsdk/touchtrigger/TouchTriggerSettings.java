/*
 * Mutable set of trigger display options that can cross process boundaries as a Parcelable.
 * Defaults are position 20 and 100, size "small", not fixed and no auto start. The setters accept
 * any value, including sizes outside the three constants or null.
 */
package com.mellerix.bhtsdk.touchtrigger;

import android.os.Parcel;
import android.os.Parcelable;

public class TouchTriggerSettings implements Parcelable {

	private int positionX = 20;
	private int positionY = 100;
	private String size = SIZE_SMALL;
	private boolean fixed = false;
	private boolean autoStart = false;


	public static final String SIZE_SMALL = "small";
	public static final String SIZE_MEDIUM = "medium";
	public static final String SIZE_LARGE = "large";
	

	public void setPositionX(int positionX){
		this.positionX = positionX;
	}
	public void setPositionY(int positionY){
		this.positionY = positionY;
	}
	public void setSize(String size){
		this.size = size;
	}
	public void setFixed(boolean fixed){
		this.fixed = fixed;
	}
	public void setAutoStart(boolean autoStart){
		this.autoStart = autoStart;
	}

	public int getPositionX(){
		return this.positionX;
	}
	public int getPositionY(){
		return this.positionY;
	}
	public String getSize(){
		return this.size;
	}
	public boolean isFixed(){
		return this.fixed;
	}
	public boolean isAutoStart(){
		return this.autoStart;
	}

	public TouchTriggerSettings(){
	}


////////////////////////////////////////////////////////////////////////////////
// For Parcelable
////////////////////////////////////////////////////////////////////////////////

	protected TouchTriggerSettings(Parcel in) {
		positionX = in.readInt();
		positionY = in.readInt();
		size = in.readString();
		// Each boolean travels as a single byte; any nonzero byte reads back as true.
		fixed = in.readByte() != 0;
		autoStart = in.readByte() != 0;
	}

	/**
	 * Lets the Parcelable machinery rebuild instances and arrays when this type is read from a
	 * Parcel.
	 */
	public static final Creator<TouchTriggerSettings> CREATOR = new Creator<TouchTriggerSettings>() {
		@Override
		public TouchTriggerSettings createFromParcel(Parcel in) {
			return new TouchTriggerSettings(in);
		}

		@Override
		public TouchTriggerSettings[] newArray(int size) {
			return new TouchTriggerSettings[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The Parcel constructor reads by position alone, so this write order must match its read
		// order field for field.
		dest.writeInt(positionX);
		dest.writeInt(positionY);
		dest.writeString(size);
		dest.writeByte((byte) (fixed ? 1 : 0));
		dest.writeByte((byte) (autoStart ? 1 : 0));
	}
}
