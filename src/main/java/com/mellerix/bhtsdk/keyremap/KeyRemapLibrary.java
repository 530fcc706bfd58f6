/*
 * Public entry point that checks arguments and hands them to a KeyRemapInvoker it creates and
 * owns. A slot must be one of the KeyCode values (701 to 708), and a key name must be one of the
 * ScanCode strings; anything else returns false or an empty string without reaching the service.
 * createKeyRemap must run first. It binds the service, whose readiness is reported through
 * KeyRemapListener.onKeyRemapCreated. disposeKeyRemap unbinds and lets a later createKeyRemap bind
 * again. A true result means the request was passed on, not that the service applied it.
 */
package com.mellerix.bhtsdk.keyremap;

import android.content.Context;

// キーバインディングライブラリ
public class KeyRemapLibrary
{
	// キーコード定義
	public enum KeyCode
	{
		/**
		 * These numbers are the slot values passed as p_index to the service, and every public
		 * method checks p_index against this list before use.
		 */
		KEY_CODE_M1(701),
		KEY_CODE_M2(702),
		KEY_CODE_M3(703),
		KEY_CODE_M4(704),
		KEY_CODE_LT(705),
		KEY_CODE_RT(706),
		KEY_CODE_CT(707),
		KEY_CODE_GT(708);
		
		private final int code_value;
		KeyCode(int code_value) 
		{
			this.code_value = code_value;
		}
		public int getValue() { return code_value; }
	}

	// スキャンコード定義
	public enum ScanCode {
		
		/**
		 * Each constant's text is what the service stores and returns for a key mapping. NONE is
		 * what setRemapKey turns into a clear, and what getRemap reports when no key can be read.
		 */
		SCAN_CODE_NONE("NONE"),
		// Android Key Code
		SCAN_CODE_SOFT_LEFT("SOFT_LEFT"),
		SCAN_CODE_SOFT_RIGHT("SOFT_RIGHT"),
		SCAN_CODE_HOME("HOME"),
		SCAN_CODE_BACK("BACK"),
		SCAN_CODE_CALL("CALL"),
		SCAN_CODE_ENDCALL("ENDCALL"),
		SCAN_CODE_0("0"),
		SCAN_CODE_1("1"),
		SCAN_CODE_2("2"),
		SCAN_CODE_3("3"),
		SCAN_CODE_4("4"),
		SCAN_CODE_5("5"),
		SCAN_CODE_6("6"),
		SCAN_CODE_7("7"),
		SCAN_CODE_8("8"),
		SCAN_CODE_9("9"),
		SCAN_CODE_STAR("STAR"),
		SCAN_CODE_POUND("POUND"),
		SCAN_CODE_DPAD_UP("DPAD_UP"),
		SCAN_CODE_DPAD_DOWN("DPAD_DOWN"),
		SCAN_CODE_DPAD_LEFT("DPAD_LEFT"),
		SCAN_CODE_DPAD_RIGHT("DPAD_RIGHT"),
		SCAN_CODE_DPAD_CENTER("DPAD_CENTER"),
		SCAN_CODE_VOLUME_UP("VOLUME_UP"),
		SCAN_CODE_VOLUME_DOWN("VOLUME_DOWN"),
		SCAN_CODE_POWER("POWER"),
		SCAN_CODE_CAMERA("CAMERA"),
		SCAN_CODE_CLEAR("CLEAR"),
		SCAN_CODE_A("A"),
		SCAN_CODE_B("B"),
		SCAN_CODE_C("C"),
		SCAN_CODE_D("D"),
		SCAN_CODE_E("E"),
		SCAN_CODE_F("F"),
		SCAN_CODE_G("G"),
		SCAN_CODE_H("H"),
		SCAN_CODE_I("I"),
		SCAN_CODE_J("J"),
		SCAN_CODE_K("K"),
		SCAN_CODE_L("L"),
		SCAN_CODE_M("M"),
		SCAN_CODE_N("N"),
		SCAN_CODE_O("O"),
		SCAN_CODE_P("P"),
		SCAN_CODE_Q("Q"),
		SCAN_CODE_R("R"),
		SCAN_CODE_S("S"),
		SCAN_CODE_T("T"),
		SCAN_CODE_U("U"),
		SCAN_CODE_V("V"),
		SCAN_CODE_W("W"),
		SCAN_CODE_X("X"),
		SCAN_CODE_Y("Y"),
		SCAN_CODE_Z("Z"),
		SCAN_CODE_COMMA("COMMA"),
		SCAN_CODE_PERIOD("PERIOD"),
		SCAN_CODE_ALT_LEFT("ALT_LEFT"),
		SCAN_CODE_ALT_RIGHT("ALT_RIGHT"),
		SCAN_CODE_SHIFT_LEFT("SHIFT_LEFT"),
		SCAN_CODE_SHIFT_RIGHT("SHIFT_RIGHT"),
		SCAN_CODE_TAB("TAB"),
		SCAN_CODE_SPACE("SPACE"),
		SCAN_CODE_EXPLORER("EXPLORER"),
		SCAN_CODE_ENVELOPE("ENVELOPE"),
		SCAN_CODE_ENTER("ENTER"),
		SCAN_CODE_DEL("DEL"),
		SCAN_CODE_GRAVE("GRAVE"),
		SCAN_CODE_MINUS("MINUS"),
		SCAN_CODE_EQUALS("EQUALS"),
		SCAN_CODE_LEFT_BRACKET("LEFT_BRACKET"),
		SCAN_CODE_RIGHT_BRACKET("RIGHT_BRACKET"),
		SCAN_CODE_BACKSLASH("BACKSLASH"),
		SCAN_CODE_SEMICOLON("SEMICOLON"),
		SCAN_CODE_APOSTROPHE("APOSTROPHE"),
		SCAN_CODE_SLASH("SLASH"),
		SCAN_CODE_AT("AT"),
		SCAN_CODE_NUM("NUM"),
		SCAN_CODE_HEADSETHOOK("HEADSETHOOK"),
		SCAN_CODE_FOCUS("FOCUS"),
		SCAN_CODE_PLUS("PLUS"),
		SCAN_CODE_MENU("MENU"),
		SCAN_CODE_NOTIFICATION("NOTIFICATION"),
		SCAN_CODE_SEARCH("SEARCH"),
		SCAN_CODE_MEDIA_PLAY_PAUSE("MEDIA_PLAY_PAUSE"),
		SCAN_CODE_MEDIA_STOP("MEDIA_STOP"),
		SCAN_CODE_MEDIA_NEXT("MEDIA_NEXT"),
		SCAN_CODE_MEDIA_PREVIOUS("MEDIA_PREVIOUS"),
		SCAN_CODE_MEDIA_REWIND("MEDIA_REWIND"),
		SCAN_CODE_MEDIA_FAST_FORWARD("MEDIA_FAST_FORWARD"),
		SCAN_CODE_MUTE("MUTE"),
		SCAN_CODE_PAGE_UP("PAGE_UP"),
		SCAN_CODE_PAGE_DOWN("PAGE_DOWN"),
		SCAN_CODE_PICTSYMBOLS("PICTSYMBOLS"),
		SCAN_CODE_SWITCH_CHARSET("SWITCH_CHARSET"),
		SCAN_CODE_BUTTON_L1("BUTTON_L1"),
		SCAN_CODE_BUTTON_R1("BUTTON_R1"),
		SCAN_CODE_BUTTON_L2("BUTTON_L2"),
		SCAN_CODE_BUTTON_R2("BUTTON_R2"),
		SCAN_CODE_ESCAPE("ESCAPE"),
		SCAN_CODE_CTRL_LEFT("CTRL_LEFT"),
		SCAN_CODE_CTRL_RIGHT("CTRL_RIGHT"),
		SCAN_CODE_SYSRQ("SYSRQ"),
		SCAN_CODE_BREAK("BREAK"),
		SCAN_CODE_MOVE_HOME("MOVE_HOME"),
		SCAN_CODE_INSERT("INSERT"),
		SCAN_CODE_FORWARD("FORWARD"),
		SCAN_CODE_MEDIA_PLAY("MEDIA_PLAY"),
		SCAN_CODE_MEDIA_PAUSE("MEDIA_PAUSE"),
		SCAN_CODE_MEDIA_CLOSE("MEDIA_CLOSE"),
		SCAN_CODE_MEDIA_EJECT("MEDIA_EJECT"),
		SCAN_CODE_MEDIA_RECORD("MEDIA_RECORD"),
		SCAN_CODE_F1("F1"),
		SCAN_CODE_F2("F2"),
		SCAN_CODE_F3("F3"),
		SCAN_CODE_F4("F4"),
		SCAN_CODE_F5("F5"),
		SCAN_CODE_F6("F6"),
		SCAN_CODE_F7("F7"),
		SCAN_CODE_F8("F8"),
		SCAN_CODE_F9("F9"),
		SCAN_CODE_F10("F10"),
		SCAN_CODE_F11("F11"),
		SCAN_CODE_F12("F12"),
		SCAN_CODE_VOLUME_MUTE("VOLUME_MUTE"),
		SCAN_CODE_INFO("INFO"),
		SCAN_CODE_CHANNEL_UP("CHANNEL_UP"),
		SCAN_CODE_CHANNEL_DOWN("CHANNEL_DOWN"),
		SCAN_CODE_ZOOM_IN("ZOOM_IN"),
		SCAN_CODE_ZOOM_OUT("ZOOM_OUT"),
		SCAN_CODE_TV("TV"),
		SCAN_CODE_WINDOW("WINDOW"),
		SCAN_CODE_GUIDE("GUIDE"),
		SCAN_CODE_DVR("DVR"),
		SCAN_CODE_BOOKMARK("BOOKMARK"),
		SCAN_CODE_CAPTIONS("CAPTIONS"),
		SCAN_CODE_SETTINGS("SETTINGS"),
		SCAN_CODE_TV_POWER("TV_POWER"),
		SCAN_CODE_TV_INPUT("TV_INPUT"),
		SCAN_CODE_STB_POWER("STB_POWER"),
		SCAN_CODE_STB_INPUT("STB_INPUT"),
		SCAN_CODE_AVR_POWER("AVR_POWER"),
		SCAN_CODE_AVR_INPUT("AVR_INPUT"),
		SCAN_CODE_PROG_RED("PROG_RED"),
		SCAN_CODE_PROG_GREEN("PROG_GREEN"),
		SCAN_CODE_PROG_YELLOW("PROG_YELLOW"),
		SCAN_CODE_PROG_BLUE("PROG_BLUE"),
		SCAN_CODE_APP_SWITCH("APP_SWITCH"),
		SCAN_CODE_LANGUAGE_SWITCH("LANGUAGE_SWITCH"),
		SCAN_CODE_MANNER_MODE("MANNER_MODE"),
		SCAN_CODE_3D_MODE("3D_MODE"),
		SCAN_CODE_CONTACTS("CONTACTS"),
		SCAN_CODE_CALENDAR("CALENDAR"),
		SCAN_CODE_MUSIC("MUSIC"),
		SCAN_CODE_ZENKAKU_HANKAKU("ZENKAKU_HANKAKU"),
		SCAN_CODE_EISU("EISU"),
		SCAN_CODE_MUHENKAN("MUHENKAN"),
		SCAN_CODE_HENKAN("HENKAN"),
		SCAN_CODE_KATAKANA_HIRAGANA("KATAKANA_HIRAGANA"),
		SCAN_CODE_YEN("YEN"),
		SCAN_CODE_RO("RO"),
		SCAN_CODE_KANA("KANA"),
		SCAN_CODE_ASSIST("ASSIST"),
		SCAN_CODE_BRIGHTNESS_UP("BRIGHTNESS_UP"),
		SCAN_CODE_BRIGHTNESS_DOWN("BRIGHTNESS_DOWN"),
		
		// Extended Key Code
		SCAN_CODE_TRIGGER_ALL("TRIGGER_ALL"),
		SCAN_CODE_TRIGGER_BARCODE("TRIGGER_BARCODE"),
		SCAN_CODE_TRIGGER_RFID("TRIGGER_RFID");

		private final String code_text;
		ScanCode(String code_text) 
		{
			this.code_text = code_text;
		}
		public String getString() { return code_text; }
	}
	
	/**
	 * Null until createKeyRemap runs and again after disposeKeyRemap. While it is null, calls
	 * return false, or an empty string from getRemapKey.
	 */
	private KeyRemapInvoker mKeyRemapInvoker = null;
	
	// キーバインドサービス作成
	public void createKeyRemap(Context context, KeyRemapListener keyRemapListener)
	{
		// A second call while an invoker exists is ignored, so the earlier listener and binding
		// stay in place.
		if (mKeyRemapInvoker == null)
		{
			mKeyRemapInvoker = new KeyRemapInvoker(context, keyRemapListener);
		}
	}
	
	// キーバインドサービス破棄
	public void disposeKeyRemap()
	{
		if (mKeyRemapInvoker != null)
		{
			mKeyRemapInvoker.dispose();
			// Clearing the field lets the next createKeyRemap build a fresh invoker and bind
			// again.
			mKeyRemapInvoker = null;
		}
	}
	
	// キーバインド（Keycode）登録
	public boolean setRemapKey(int p_index, String key_code)
	{
		// キーコードチェック
		boolean checkPara = false;
		// A linear search over the eight KeyCode values. An index such as 700 or 709 fails here
		// and returns false.
		for (KeyCode kc : KeyCode.values()) { 
	        if (p_index == kc.getValue()) {
	            checkPara = true;
	            break;
	        }
	    }
	    if (!checkPara) { 
	    	return false;
	    }
		
	    // スキャンコードチェック
	    checkPara = false;
	    // An exact, case-sensitive match against ScanCode text, so "a" is rejected while "A"
	    // passes. A null key_code throws NullPointerException here.
	    for (ScanCode sc : ScanCode.values()) { 
	        if (key_code.equals(sc.getString())) {
	            checkPara = true;
	            break;
	        }
	    }
	    if (!checkPara) { 
	    	return false;
	    }
	    
    	if (mKeyRemapInvoker != null)
    	{
    		// NONE is never written as a key; it clears the slot through clearRemap instead.
    		if (!key_code.equals(ScanCode.SCAN_CODE_NONE.getString()))
    		{
    			mKeyRemapInvoker.setRemap(p_index, key_code);
    		}
    		else
    		{
    			mKeyRemapInvoker.clearRemap(p_index);
    		}
    		
    		// Returns true whether or not the service is connected yet, because the invoker only
    		// logs when its binder is missing.
    		return true;
    	}
    	else
    	{
    		return false;
    	}
	}
	
	// キーバインド（ショートカット）登録
	public boolean setRemapShortcut(int p_index, String shortcut_uri)
	{
		// キーコードチェック
		boolean checkPara = false;
		for (KeyCode kc : KeyCode.values()) { 
	        if (p_index == kc.getValue()) {
	            checkPara = true;
	            break;
	        }
	    }
	    if (!checkPara) { 
	    	return false;
	    }
		
		// キーバインド（ショートカット）空文字チェック
	    if (shortcut_uri.equals("")) { 
	    	return false;
	    }

    	if (mKeyRemapInvoker != null)
    	{
    		mKeyRemapInvoker.setRemapShortcut(p_index, shortcut_uri);
    		return true;
    	}
    	else
    	{
    		return false;
    	}
	}
	
	// スキャンコード取得
	public String getRemapKey(int p_index)
	{		
		// An empty string marks an invalid slot or a missing invoker. The invoker can also return
		// null (no binder or a RemoteException), a key name, or "Shortcut - title", so callers
		// should expect all of these.
		String strRet = "";
		
		// キーコードチェック
		boolean checkPara = false;
		for (KeyCode kc : KeyCode.values()) { 
	        if (p_index == kc.getValue()) {
	            checkPara = true;
	            break;
	        }
	    }
	    if (!checkPara) { 
	    	return strRet;
	    }
	    	
    	if (mKeyRemapInvoker != null)
    	{
    		strRet = mKeyRemapInvoker.getRemap(p_index);
    	}
    		
    	return strRet;
	}  

	// KeyCodeのWakeup状態設定 
	public boolean enableWakeupKey(int p_index, boolean enable)
	{
		// キーコードチェック
		boolean checkPara = false;
		for (KeyCode kc : KeyCode.values()) { 
	        if (p_index == kc.getValue()) {
	            checkPara = true;
	            break;
	        }
	    }
	    if (!checkPara) { 
	    	return false;
	    }
	    	
    	if (mKeyRemapInvoker != null)
    	{
    		// The outcome of the invoker's retries is not reported back; true only means the
    		// request was passed on.
    		mKeyRemapInvoker.enableWakeupKey(p_index, enable);
    	}
    	else
    	{
    		return false;
    	}
		
		return true;
	}
	
	// KeyCodeのWakeUpキーの有効・無効設定済みかを取得
	public boolean isWakeupKeyEnabled(int p_index) {
		
		// Stays false for an invalid slot, a missing invoker or an unreachable service, as well as
		// for a disabled key.
		boolean rtn = false;
		
		// キーコードチェック
		boolean checkPara = false;
		for (KeyCode kc : KeyCode.values()) { 
	        if (p_index == kc.getValue()) {
	            checkPara = true;
	            break;
	        }
	    }
	    if (!checkPara) { 
	    	return false;
	    }
	    
    	if (mKeyRemapInvoker != null)
    	{
    		rtn = mKeyRemapInvoker.isWakeupKeyEnabled(p_index);
    	}
		
		return rtn;
	}
	
	// イベントハンドラー定義
	public interface KeyRemapListener
	{
		// キーバインド作成コールバック
		public void onKeyRemapCreated();
	}
}
