/*
 * Holds one product read from JSON: id, name, type, payment type, point cost, price, two image
 * values, stock count, description and introduction, all as strings. Objects come from either the
 * JSON constructor, which copies eleven keys through get and wraps JSONException in
 * DataParseException, or the eleven-argument constructor, which the Parcelable creator uses to
 * rebuild a copy. writeToParcel and createFromParcel work as a pair: the first writes the eleven
 * strings in a fixed order, and the second reads them back in that same order straight into the
 * constructor's parameters.
 */
package com.evlevel.mowscreenlock.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

public class ProductInfors extends XtomObject implements Parcelable{
	private String pid;
	private String pname;
	private String ptype;
	private String pay_type;
	private String need_point;
	private String price;
	private String image;
	private String image_large;
	private String stock_num;
	private String description;
	private String introduction;
	
	/**
	 * createFromParcel depends on this parameter order. Reordering the parameters without changing
	 * writeToParcel to match would move values into the wrong fields, for example price ending up
	 * in need_point.
	 */
	public ProductInfors(String pid,String pname,String ptype,String pay_type,String need_point,String price,
			String image,String image_large,String stock_num,String description,String introduction){
		super();
		this.pid = pid;
		this.pname = pname;
		this.ptype = ptype;
		this.pay_type =pay_type;
		this.need_point = need_point;
		this.price = price;
		this.image = image;
		this.image_large = image_large;
		this.stock_num = stock_num;
		this.description = description;
		this.introduction = introduction;
		
	}
	
	public ProductInfors(JSONObject json) throws DataParseException {
		if(json!=null){
			try {
				this.pid = get(json,"pid");
				this.pname = get(json,"pname");
				this.ptype = get(json, "ptype");
				this.pay_type = get(json, "pay_type");
				this.need_point = get(json,"need_point");
				this.price = get(json,"price");
				this.image = get(json,"image");
				this.image_large = get(json,"image_large");
				this.stock_num = get(json,"stock_num");
				this.description = get(json,"description");
				this.introduction = get(json, "introduction");
				log_i(toString());
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}
	@Override
	public String toString(){
		return "{ProductInfors:pid="+this.pid+",pname="+this.pname+",ptype="+this.ptype+",pay_type="+this.pay_type+",need_point="+this.need_point+",price="+this.price+
				"image="+this.image+"image_large="+this.image_large+",stock_num="+this.stock_num+",description="+this.description+",introduction="+this.introduction+"}";
	}

	public String getImage() {
		return image;
	}
	public String getImage_large() {
		return image_large;
	}
	public String getPid() {
		return pid;
	}
	public String getPname() {
		return pname;
	}
	public String getPtype() {
		return ptype;
	}
	public String getPay_type() {
		return pay_type;
	}
	public String getNeed_point() {
		return need_point;
	}
	public String getPrice() {
		return price;
	}
	public String getStock_num() {
		return stock_num;
	}
	public String getDescription() {
		return description;
	}
	public String getIntroduction() {
		return introduction;
	}

	/**
	 * Returns the same Creator object held in the CREATOR field.
	 */
	public static Parcelable.Creator<ProductInfors> getCREATOR() {
		return CREATOR;
	}

	/** Parcelable impl */
	public static Parcelable.Creator<ProductInfors> CREATOR = new Parcelable.Creator<ProductInfors>(){
		// Allocates a typed array whose elements all start as null.
		@Override
		public ProductInfors[] newArray(int size) {
			return new ProductInfors[size];
		}

		@Override
		public ProductInfors createFromParcel(Parcel source) {
			// Java evaluates the eleven readString arguments left to right, so they map onto pid
			// through introduction in the order writeToParcel wrote them. A null written by
			// writeString is read back as null.
			return new ProductInfors(
					source.readString(),
					source.readString(),
					source.readString(),
					source.readString(),
					source.readString(),
					source.readString(),
					source.readString(),
					source.readString(),
					source.readString(),
					source.readString(),
					source.readString()
					);
		}
	};

	/**
	 * 0 means the parcel carries no file descriptors; only strings are written.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * flags is not used. All eleven fields are written even when null, so the reader stays in step
	 * with the field count.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(pid);
		dest.writeString(pname);
		dest.writeString(ptype);
		dest.writeString(pay_type);
		dest.writeString(need_point);
		dest.writeString(price);
		dest.writeString(image);
		dest.writeString(image_large);
		dest.writeString(stock_num);
		dest.writeString(description);
		dest.writeString(introduction);
	}
}
