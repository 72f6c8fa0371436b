/*
 * Pairs an id and a redeemed flag with a Promotion for Gson, which maps each field by the key in
 * its SerializedName.
 */
package models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ValidCouponModel {
	
	@SerializedName("id")
	@Expose
	private Integer id;
	@SerializedName("promotion")
	@Expose
	private Promotion promotion;
	@SerializedName("redeemed")
	@Expose
	private Boolean redeemed;
	
	public ValidCouponModel(){
		
	}

	public ValidCouponModel(Integer id, Promotion promotion, Boolean redeemed) {
		this.id = id;
		this.promotion = promotion;
		this.redeemed = redeemed;
	}

	public Integer getId() {
		return id;
	}
	
	public void setId(Integer id) {
		this.id = id;
	}
	
	public Promotion getPromotion() {
		return promotion;
	}
	
	public void setPromotion(Promotion promotion) {
		this.promotion = promotion;
	}
	
	public Boolean getRedeemed() {
		return redeemed;
	}
	
	public void setRedeemed(Boolean redeemed) {
		this.redeemed = redeemed;
	}
}
