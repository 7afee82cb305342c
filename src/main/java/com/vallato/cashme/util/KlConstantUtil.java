/*
 * Holds shared constants for the app: string codes for card types and statuses, loan amount and
 * day limits, and many layout sizes given on a 480 by 800 reference screen (or 640 by 1136 for
 * invite screens), along with the static fields that hold the device scale. It also offers
 * regular-expression checks for a web address without a scheme, an e-mail address, and characters
 * in the range U+4E00 to U+9FA5. Every member is static, so all classes read and write the same
 * values.
 */
package com.vallato.cashme.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class KlConstantUtil {

		/**
		 * Card type codes are strings, so they are compared with equals rather than as numbers.
		 */
		public final static String SDJ_CARD = "2";
		public final static String KXE_CARD = "1";
		/**
		 * These limits are not final, so any code may change them at run time and every later
		 * reader sees the new value.
		 */
		public static int maxAmount = 5000;
		public static int minAmount = 1;
		public static int maxDays = 50;
		public static int minDays = 1;

		/**
		 * Status codes are strings, like the card types.
		 */
		public final static String STATUS_VERIFY = "2";
		public final static String STATUS_PASS = "1";
		/**
		 * Reference design size, 480 by 800; BaseActivity sets the scale fields below from the
		 * real screen width.
		 */
		public final static float screen_WIDTH = 480;
		public final static float screen_HEIGHT = 800;
		/**
		 * These four stay 0 until assigned, so a size scaled before then comes out as 0.
		 */
		public static float SCREEN_WIDTH;
		public static float SCREEN_HEIGHT;
		public static float SCREEN_WIDTH_scale;
		public static float SCREEN_HEIGHT_scale;

		/**
		 * Invite screens have a separate reference size with its own pair of scale fields below,
		 * which also stay 0 until assigned.
		 */
		public final static float invite_screen_WIDTH = 640;
		public final static float invite_screen_HEIGHT = 1136;
		public static float invite_SCREEN_WIDTH_scale;
		public static float invite_SCREEN_HEIGHT_scale;

		/**
		 * Layout sizes in reference-screen units; they are meant to be multiplied by the matching
		 * scale factor before use.
		 */
		public final static float layout_space = 16;
		/**
		 * Scaled by width, button_width 102 at a scale of 1.5 becomes 153.
		 */
		public final static float button_width = 102;
		public final static float button_height = 57;
		public final static float checkbox_height = 40;
		public final static float invite_layout_space = 20;
		public final static float invite_button_height = 80;
		/**
		 * The value 435 recurs in several width constants here and below, leaving 45 of the 480
		 * reference width outside them.
		 */
		public final static float layout_width435 = 435;
		public final static float linear_padding = 35;
		public final static float text1_padding = 15;
		/**
		 * Half-unit values such as 22.5 are kept exactly, since every size here is a float.
		 */
		public final static float text2_padding = 22.5f;
		public final static float text_marginT = 1;
		public final static float button_layout_width = 435;
		public final static float linear2_height = 72;
		public final static float linear4_text1_height = 45;
		public final static float linear4_text2_height = 60;
		public final static float linear4_height = 126;
		public final static float button_linear_height = 85;
		public final static float credit_frame_marginT = 10;
		public final static float credit_frame_height = 64;
		public final static float credit_frame_width = 435;		
		public final static float dialog_linear2_W = 415;
		public final static float dialog_linear2_H = 80;
		public final static float success_linear1_H = 335;
		public final static float success_linear2_H = 199;
		public final static float success_linear2_W = 435;
		public final static float success_btn_H = 64;
		public final static float success_btn_MT = 7.5f;
		public final static float success_tv_width = 277;
		public final static float carrer_edit_mT1 = 15;
		public final static float carrer_edit_mT2 = 7.5f;
		public final static float carrer_btn_W = 152;
		public final static float carrer_btn_H = 40;

		public final static float bill_pass_linear1_H = 304;
		public final static float bill_pass_linear2_H = 271;

		public final static float bill_pass_linear2_PL = 18;
		public final static float bill_pass_linear2_PT = 7.5f;
		public final static float bill_pass_relative_H = 36;

		public final static float loginAgain_linear1_H = 99;
		public final static float loginAgain_icon_WH = 67.5f;
		public final static float loginAgain_icon_ML = 22.5f;

		public final static float lineview_height = 1;
		public final static float lineview_width = 435;

		public final static float first_login_line = 2;

		public final static float paddingTop = 7.5f;
		public final static float dialog_padding = 20;
		public final static float diasendInvite_linear1_H = 335;
		/**
		 * At 520 this width, like dialog2_linear1_W at 540, is larger than the 480 reference
		 * width.
		 */
		public final static float diasendInvite_linear1_W = 520;
		public final static float friend_list_item_H = 150;
		public final static float friend_list_tv_H = 110;
		public final static float friend_list_iv_WH = 100;
		
		public final static float sendinvite_imag_H = 250;
		public final static float sendinvite_linear1_H = 130;
		public final static float sendinvite_linear2_H = 105;
		
		public final static float dialog2_text_H = 65;
		public final static float dialog2_linear1_H = 500;
		public final static float dialog2_linear1_W = 540;
		
		public final static float credit_bill_linear2_H = 79;
		public final static float credit_bill_linear1_MB = 7.5f;
		public final static float credit_bill_linear1_MT = 15;
		public final static float credit_bill_tv1_H = 106;
		public final static float credit_bill_tv1_MT = 12;

		public final static float credit_tvframe_padding = 18;
		public final static float credit_icon_width = 38;
		public final static float credit_icon_height = 37;
		public final static float edit_login_width = 192;
		public final static float edit_login_height = 63;

		public final static float verify1_edit_H = 64;
		public final static float verify1_edit_W = 435;
		public final static float verify1_edit_paddding = 15;
		public final static float verify1_linear1_height = 277;
		public final static float verify1_text1_MT = 10.5f;

		public final static float verify2_tv1_H = 106;
		public final static float verify2_tv_pT = 12;
		public final static float verify2_linear2_1H = 36;
		public final static float verify2_linear2_H = 127;
		public final static float verify2_linear2_pT = 7.5f;
		public final static float verify2_linear2_pL = 19;
		public final static float verify2_linear3 = 124;
		public final static float verify2_linear1_H = 304;
		public final static float verify2_linear1_pT = 15;	

		public final static float verify3_linear1_H = 298;
		public final static float verify3_linear2_H = 199;

		public final static float dialog_etW = 350;

		public final static float career_linear1_H = 645;

		public final static float credit_verify_linear1_H = 459;
		public final static float credit_verify_paddingL = 22.5f;
		public final static float credit_verify_paddingT = 13.5f;

		public final static float debit_verify_linear2_H = 70;
		public final static float verifing_linear1_H = 260;
		public final static float verify_button_H = 70;

		public final static float verifyPass_linear1_H = 259;	
		public final static float verifyPass_linear2_H = 163;
		public final static float verifyPass_iv_WH = 45;
		public final static float verifyPass_tveye_H = 40;
		public final static float verifyPass_tveye_W = 55;
		public final static float verifyPass_tv_H = 56;

		public final static float debit_verify_linear3_H = 220;
		public final static float debit_verify_linear3_MT = 15;
		public final static float debit_verify_linear4_MT = 40;

		public final static float debit_verify_addBtn = 70;
		public final static float debit_verify_tv_MT = 35;

		/**
		 * The numeric suffix is the rounded size.
		 */
		public final static float iconfontsize_24 = 24;
		public final static float iconfontsize_33 = 33;
		public final static float iconfontsize_22 = 22.5f;
		public final static float iconfontsize_45 = 45;
		public final static float textsize_22 = 22.5f;
		public final static float textsize_18 = 18;
		public final static float textsize_21 = 21;
		public final static float textsize_15 = 15;
		public final static float textsize_24 = 24;
		public final static float textsize_27 = 27;
		public final static float textsize_25 = 25;
		public final static float textsize_45 = 45;
		public final static float textsize_36 = 36;
		public final static float textsize_30 = 30;
		public final static float iconfontsize_37 = 37.5f;
		public final static float iconfontsize_42 = 42;
		public final static float iconfontsize_40 = 40.5f;
		public final static float textsize_35 = 35;
		public final static float firstLoginIcon_layHeight = 85;
		public final static float firstLoginLay2Height = 314;

		/**
		 * Title height and title icon width share the value 70.5.
		 */
		public final static float titleHeight = 70.5f;
		public final static float titleIconWidth = 70.5f;

		public final static float record_listItem_lear_H =38;
		public final static float record_listItem_lear2_H =115;
		public final static float record_listItem_rela1_MT =13.5f;
		public final static float record_listDivider_H =5;

		public final static float  principle_list_item_height = 85;
		public final static float share_iv_WH = 75;


		public final static float weibo_linear2_H = 267;
		public final static float weibo_linear3_H = 235;

		public static boolean isNetAddr(String netadd) {
			String regex="([\\w-]+\\.)+[\\w-]+(/[\\w- ./?%&=]*)?";    

			Pattern pattern=Pattern.compile(regex);
			Matcher matcher=pattern.matcher(netadd);

			return matcher.matches();
		}
		public static boolean isEmail(String netadd) {
			String regex="^\\s*\\w+(?:\\.{0,1}[\\w-]+)*@[a-zA-Z0-9]+(?:[-.][a-zA-Z0-9]+)*\\.[a-zA-Z]+\\s*$";  

			Pattern pattern=Pattern.compile(regex);
			Matcher matcher=pattern.matcher(netadd);
			return matcher.matches();   
		} 
		/**
		 * True when at least one character lies in U+4E00 to U+9FA5; an empty string gives false.
		 */
		public static boolean isHanzi(String string) {  
			String regEx = "[\\u4e00-\\u9fa5]";  

			int count=0;  
			Pattern p = Pattern.compile(regEx);  
			Matcher m = p.matcher(string);  
			while (m.find()) {  

				// The pattern has no groups, so groupCount is 0 and the inner loop adds exactly 1
				// per match.
				int eMax=m.groupCount();  
				for(int n=0; n<=eMax; n++){  
					count++;  
				} 
			}  
			// count is positive exactly when find succeeded at least once.
			if(count>0)  
				return true;  
			else {
				return false; 
			}
		}
		
		/**
		 * Counts matched characters, for example "ab中文c" gives 2.
		 */
		public static int hanZiCount(String string) {  
			String regEx = "[\\u4e00-\\u9fa5]";  

			int count=0;  
			Pattern p = Pattern.compile(regEx);  
			Matcher m = p.matcher(string);  
			while (m.find()) {  

				// As in isHanzi, each match adds 1, and each match is a single character.
				int eMax=m.groupCount();  
				for(int n=0; n<=eMax; n++){  
					count++;  
				} 
			}  
			return count;  
		}
		
}
