/*
 * Holds an ad entry parsed from JSON whose keys match its field names one to one, and passes it
 * between Android components as a Parcelable. writeToParcel writes seven strings, and CREATOR
 * reads them back in the same order into the seven-argument constructor. As a result, ad_type,
 * task_point, key_id and group_id come back null after a parcel round trip. toString feeds the
 * constructor's log line; only id, image_large, left_point and right_point can be changed after
 * construction.
 */
package com.evlevel.mowscreenlock.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

public class AdRecommend_bak extends XtomObject implements Parcelable {

	private String id;
	private String name;
	private String ad_type;
	private String task_point;
	private String key_id;
	private String group_id;
	private String left_point;
	private String right_point;
	private String image_large;
	private String image;
	private String url;

	/**
	 * A null object leaves all fields null; a JSONException from any read becomes a
	 * DataParseException.
	 */
	public AdRecommend_bak(JSONObject jsonObject) throws DataParseException {
		if (jsonObject != null) {
			try {
				this.id = get(jsonObject, "id");
				this.name = get(jsonObject, "name");
				this.ad_type = get(jsonObject, "ad_type");
				this.task_point = get(jsonObject, "task_point");
				this.key_id = get(jsonObject, "key_id");
				this.group_id = get(jsonObject, "group_id");
				this.left_point = get(jsonObject, "left_point");
				this.right_point = get(jsonObject, "right_point");
				this.url = get(jsonObject, "url");
				this.image_large = get(jsonObject, "image_large");
				this.image = get(jsonObject, "image");

				log_i(toString());
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	public AdRecommend_bak() {
	}

	/**
	 * Its parameter order is the parcel order used by CREATOR, so it must change together with
	 * writeToParcel.
	 */
	public AdRecommend_bak(String id, String name, String image_large,
			String left_point,String right_point, String url, String image) {
		this.id = id;
		this.name = name;
		this.image_large = image_large;
		this.left_point = left_point;
		this.right_point = right_point;
		this.url = url;
		this.image = image;
	}

	/**
	 * Sets only id, the large image and the two point values; every other field stays null.
	 */
	public AdRecommend_bak(String id, String image_large,
			String left_point,String right_point) {
		this.id = id;
		this.image_large = image_large;
		this.left_point = left_point;
		this.right_point = right_point;
	}

	/**
	 * The summary starts with the AdRecommend tag, so log lines from this class and AdRecommend
	 * look alike.
	 */
	@Override
	public String toString() {
		return "{AdRecommend:" + "id=" + this.id + ",name=" + this.name
				+ ",ad_type=" + this.ad_type + ",task_point=" + this.task_point
				+ ",key_id=" + this.key_id + ",left_point="
				+ this.left_point + ",right_point="+ this.right_point + "group_id="+this.group_id+",url="+this.url
				+ ",image_large=" + this.image_large+",image="+this.image + "}";
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getAd_type() {
		return ad_type;
	}

	public String getTask_point() {
		return task_point;
	}

	public String getKey_id() {
		return key_id;
	}

	public String getGroup_id() {
		return group_id;
	}

	public String getUrl() {
		return url;
	}

	public String getImage_large() {
		return image_large;
	}

	public String getImage() {
		return image;
	}

	/**
	 * Reads seven strings in writeToParcel's order and hands them positionally to the
	 * seven-argument constructor; for example, the sixth string is url and the seventh is image.
	 */
	public static Parcelable.Creator<AdRecommend_bak> CREATOR = new Parcelable.Creator<AdRecommend_bak>() {
		@Override
		public AdRecommend_bak[] newArray(int size) {
			return new AdRecommend_bak[size];
		}

		@Override
		public AdRecommend_bak createFromParcel(Parcel source) {
			return new AdRecommend_bak(source.readString(),
                    source.readString(),source.readString(),source.readString(),
                    source.readString(),source.readString(),source.readString());
		}
	};

    public void setId(String id) {
        this.id = id;
    }

    public String getLeft_point() {
        return left_point;
    }

    public String getRight_point() {
        return right_point;
    }

    public void setImage_large(String image_large) {
        this.image_large = image_large;
    }

    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * The write order id, name, image_large, left_point, right_point, url, image must stay in step
     * with the constructor parameters that CREATOR fills.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.image_large);
        dest.writeString(this.left_point);
        dest.writeString(this.right_point);
        dest.writeString(this.url);
        dest.writeString(this.image);
    }

    public void setLeft_point(String left_point) {
        this.left_point = left_point;
    }

    public void setRight_point(String right_point) {
        this.right_point = right_point;
    }
}
