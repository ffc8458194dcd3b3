/*
 * Holds one recommended ad entry, filled either from a server JSON object or from explicit
 * strings, and passed between Android components as a Parcelable. The JSON constructor maps server
 * keys onto fields, several under different names, and logs the result through toString.
 * writeToParcel and CREATOR must agree on the order of twelve strings, and that order is also the
 * twelve-argument constructor's parameter order. task_point, key_id, group_id and interval are not
 * written, so they are null on a copy read back from a parcel. Setters exist only for id,
 * image_large, left_point and right_point.
 */
package com.evlevel.mowscreenlock.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

public class AdRecommend extends XtomObject implements Parcelable {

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
	private String left_url;
	private String top_point;
	private String top_url;
	private String top_ad_type;
	private String share;//分享内容
	private String interval;

	/**
	 * A null object leaves every field null rather than failing; a JSONException from any read is
	 * wrapped as DataParseException, so callers see a single exception type.
	 */
	public AdRecommend(JSONObject jsonObject) throws DataParseException {
		if (jsonObject != null) {
			try {
				this.id = get(jsonObject, "id");
				this.name = get(jsonObject, "name");
				// Server keys differ from field names here: adv_type feeds ad_type, type feeds
				// group_id, left_score and right_score feed the two point fields, adv_url feeds
				// left_url, and imgurlbig and imgurl feed the two images.
				this.ad_type = get(jsonObject, "adv_type");
				this.task_point = get(jsonObject, "task_point");
				this.key_id = get(jsonObject, "key_id");
				this.group_id = get(jsonObject, "type");
				this.left_point = get(jsonObject, "left_score");
				this.right_point = get(jsonObject, "right_score");
				this.top_point = get(jsonObject, "top_point");
				this.top_url = get(jsonObject, "top_url");
				this.top_ad_type = get(jsonObject, "top_ad_type");
				this.left_url = get(jsonObject, "adv_url");
				this.image_large = get(jsonObject, "imgurlbig");
				this.image = get(jsonObject, "imgurl");
                this.interval=get(jsonObject, "interval");
               this.share=get(jsonObject,"share");

				// The summary is logged only after every field is read, so the log line shows the
				// complete parsed state.
				log_i(toString());
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	/**
	 * Leaves every field null.
	 */
	public AdRecommend() {
	}

	/**
	 * The parameter order is the parcel order: CREATOR passes its twelve readString results
	 * straight in, so reordering parameters here or writes in writeToParcel puts values in the
	 * wrong fields. The url parameter is stored in left_url.
	 */
	public AdRecommend(String id, String name, String image_large,
			String left_point,String right_point, String url, String image,String ad_type,String share,String top_point,String top_url,String top_ad_type) {
		this.id = id;
		this.name = name;
		this.image_large = image_large;
		this.left_point = left_point;
		this.right_point = right_point;
		this.left_url = url;
		this.image = image;
        this.ad_type = ad_type;
		this.share=share;
		this.top_point=top_point;
		this.top_url=top_url;
		this.top_ad_type=top_ad_type;
	}

	/**
	 * Sets only the image, link, type, left score, share and top-slot fields; name, right_point,
	 * image and the rest stay null. left_score is stored as left_point.
	 */
	public AdRecommend(String id, String image_large,
			String url,String ad_type,String left_score,String share,String top_point,String top_url,String top_ad_type) {
		this.id = id;
		this.image_large = image_large;
		this.left_url = url;
        this.ad_type = ad_type;
		this.left_point=left_score;
		this.share=share;
		this.top_point=top_point;
		this.top_url=top_url;
		this.top_ad_type=top_ad_type;
	}
	/**
	 * Same as the nine-argument form without the three top_* values, which stay null.
	 */
	public AdRecommend(String id, String image_large,
			String url,String ad_type,String left_score,String share) {
		this.id = id;
		this.image_large = image_large;
		this.left_url = url;
        this.ad_type = ad_type;
		this.left_point=left_score;
		this.share=share;
	}

	/**
	 * Prints the parsed fields for the constructor's log line; share and interval are left out.
	 */
	@Override
	public String toString() {
		return "{AdRecommend:" + "id=" + this.id + ",name=" + this.name
				+ ",ad_type=" + this.ad_type + ",task_point=" + this.task_point
				+ ",key_id=" + this.key_id + ",left_point="
				+ this.left_point + ",right_point="+ this.right_point + "group_id="+this.group_id+",url="+this.left_url
				+ ",image_large=" + this.image_large+",image="+this.image
				+",top_point="+this.top_point+",top_url="+this.top_url
				+",top_ad_type="+this.top_ad_type+ "}";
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

	/**
	 * Returns the link read from adv_url or passed in as url.
	 */
	public String getLeftUrl() {
		return left_url;
	}

	public String getImage_large() {
		return image_large;
	}

	public String getImage() {
		return image;
	}

	/**
	 * Rebuilds an entry by reading twelve strings in writeToParcel's order and passing them
	 * positionally to the twelve-argument constructor; for example, the third string read is
	 * image_large, matching the third write.
	 */
	public static Parcelable.Creator<AdRecommend> CREATOR = new Parcelable.Creator<AdRecommend>() {
		@Override
		public AdRecommend[] newArray(int size) {
			return new AdRecommend[size];
		}

		@Override
		public AdRecommend createFromParcel(Parcel source) {
			// same order as writeToParcel
			return new AdRecommend(source.readString(),
                    source.readString(),source.readString(),source.readString(),
                    source.readString(),source.readString(),source.readString(),
                    source.readString(),source.readString(),source.readString(),
                    source.readString(),source.readString());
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

    /**
     * Only strings are written, so no special content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * Writes exactly the twelve fields the parcel constructor takes, in its parameter order; a new
     * field must go at the same position in both places.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.image_large);
        dest.writeString(this.left_point);
        dest.writeString(this.right_point);
        dest.writeString(this.left_url);
        dest.writeString(this.image);
        dest.writeString(this.ad_type);
        dest.writeString(this.share);
        dest.writeString(this.top_point);
        dest.writeString(this.top_url);
        dest.writeString(this.top_ad_type);
    }

    public void setLeft_point(String left_point) {
        this.left_point = left_point;
    }

    public void setRight_point(String right_point) {
        this.right_point = right_point;
    }

	public String getShare() {
		return share;
	}
	public String getInterval() {
		return interval;
	}
	public String getTopPoint(){return top_point;
	}
	public String getTopUrl(){
		return top_url;
	}
	public String getTopAdtype(){
		return top_ad_type;
	}


}
