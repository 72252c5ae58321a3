/*
 * Bridges Java and the native game library: the static initializer loads the library when the
 * class is first used, and the native methods carry lifecycle, input, ad, billing and leaderboard
 * events across. SetInitParams caches launch parameters in static fields, and SetScreenParams or
 * SetScreenSize update them. InitGame then passes them to native code in one call, so the setters
 * must run before InitGame for their values to count.
 */
package com.obtero.townjump;

import android.content.res.AssetManager;

/**
 * A simple wrapper around our native library
 */
class TownJumpJNILib {
    /**
     * Public and writable, unlike the other cached values, and it uses the activity's 0/1/2
     * orientation coding.
     */
    public static int m_nOrientation;

	private static boolean m_blIsRetina;
	private static AssetManager m_AssetMgr;
	private static int m_nScrWidth;
	private static int m_nScrHeight;
	private static String mStrPath, mStrPathExt;
	private static String m_strLang;

	static {
        // Runs once, when the class is initialized, so the first call to any method here loads the
        // library; if loading fails, the error appears at that first call.
        System.loadLibrary("TownJumpJNI");
    }

     /**
      * Stores the values only; nothing reaches native code until InitGame runs.
      */
     static void SetInitParams(AssetManager mgr, int nScrWidth, int nScrHeight, int nOrientation, boolean blIsRetina, String strPath, String strPathExt, String strLang) {
        m_AssetMgr = mgr;
        m_blIsRetina = blIsRetina;
        m_nScrWidth = nScrWidth;
        m_nScrHeight = nScrHeight;
        m_nOrientation = nOrientation;
        mStrPath = strPath;
        mStrPathExt = strPathExt;
	    m_strLang = strLang;
    }

    public static void InitGame() {
        // Passes whatever the setters stored last, so size and orientation from SetScreenParams or
        // SetScreenSize replace those given to SetInitParams.
        InitGE20(m_AssetMgr, m_nScrWidth, m_nScrHeight, m_nOrientation, m_blIsRetina, mStrPath, mStrPathExt, m_strLang);
    }

    public static void SetScreenParams(int nScrWidth, int nScrHeight, int nOrientation) {
        m_nScrWidth = nScrWidth;
        m_nScrHeight = nScrHeight;
        m_nOrientation = nOrientation;
    }

    /**
     * Changes the size but keeps the cached orientation.
     */
    public static void SetScreenSize(int nScrWidth, int nScrHeight) {
        m_nScrWidth = nScrWidth;
        m_nScrHeight = nScrHeight;
    }

    public static native void InitGE20(AssetManager mgr, int nScrWidth, int nScrHeight, int nOrientation, boolean blIsRetina, String strPath, String strPathExt, String strLang);
    public static native void Tick();
    public static native void ShutDownGE20();
    public static native void OnSurfaceCreated();
    public static native void OnSurfaceChanged(int w, int h, int orientation);
	public static native void OnLowMemory();
	public static native void OnTap(float x, float y);
	public static native void OnScroll(int pointerId, float distY, float distX, float startX, float startY, float velocity, float angle);
    public static native void OnPause();
	public static native void OnResume();
	public static native void OnTouch(int nAction, float nX, float nY, int touchID);
	public static native boolean IsGameInited();
	public static native void RewardForFullVideo();
	public static native void StartShowingInterstitial();
	public static native void EndShowingInterstitial(boolean isFullShow);
	public static native void EndShowingRewardedVideo();
	public static native void StartShowingRewardedVideo();
	public static native boolean CheckDeveloperPayload(int index, String value);
	public static native void DownloadComplete(byte[] buffer, String slot);
	public static native String GetAppKey();
	public static native String GetSKU(int index);
	public static native void AddPriceNode(String sku, String price, String dollarPrice, double dollarPriceAsDouble);
	public static native void RestoreItem(int type);
	public static native void ApplyShopDP();
	public static native void CreateShopDP();
	public static native void BuyItem(String sku);
	public static native void ApplyPlayerScore(int score);
	public static native void ApplyPlayerRankFriends(int rankFriends);
	public static native void ApplyPlayerRankWorld(int rankWorld);
}
