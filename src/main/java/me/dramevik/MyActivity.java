/*
 * Sets up the game by fixing an 854x480 logical screen and the scale factors that map device
 * pixels to it. It then loads saved item counts from SharedPreferences, creates MyGameView with
 * the first state's render, and initialises the billing SDK. Lifecycle calls are passed to the
 * view, which pauses and resumes the render and the drawing thread, and a dim wake lock is held
 * while the activity is in front. Shared values live in static fields, so other classes can reach
 * the context, handler, scale and item counts.
 */
package me.dramevik;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ImageView;

import cn.cmgame.billing.api.GameInterface;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import st.State;

import tools.Tools;

/**
 * 
 *  执行入口
 * */
public class MyActivity extends Activity {
	//无敌道具
	//金币数量
	 public static int item_无敌 = 1,item_双倍积分 = 1,item_金币 = 0;
	//道具时间
	public static int time_双倍积分时间=0,time_无敌时间=0;
	//游戏是否在运行
	public static boolean is_run = true;
	public static long begintime=0;
	protected static String viewUri;
	private MyGameView gameView;
	/**
	 * Device pixels per logical pixel on each axis, set in onCreate; MyGameView divides touch
	 * coordinates by these.
	 */
	public static float scalex, scaley;
	public static final float ZOOM = 1;
	public static float dpi;
	public static Handler handler;
	public static final String str_保存 = "LLKaquarium";
	public static final String USER_道具 = "userItem";//游戏道具
	/**
	 * Opened lazily by get道具 through Mycontext, and null until then.
	 */
	public static SharedPreferences prefs_道具;
	public static Vibrator vibrator;//振动
	PowerManager.WakeLock wakeLock;
	public static MyActivity context;
	public static Context Mycontext;
	ImageView imageView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); 
		 DisplayMetrics dm=new DisplayMetrics();
		 getWindowManager().getDefaultDisplay().getMetrics(dm);
		Log.i("手机分辨率",dm.widthPixels + "/" + dm.heightPixels);
		// All game coordinates use this fixed logical size, whatever the device resolution.
		Tools.setScreen(854,480);

		
		Mycontext = this;//保存上下文
		
		 System.out.println(Tools.SCREEN_WIDTH);
		 System.out.println(Tools.SCREEN_HEIGHT);
		// For a 1280x720 display, scalex is 1280/854, about 1.499, and scaley is 720/480 = 1.5.
		scalex = dm.widthPixels*1f/Tools.SCREEN_WIDTH;
		scaley = dm.heightPixels*1f/Tools.SCREEN_HEIGHT;
		// Reads densityDpi by reflection unless Build.VERSION.SDK reports level 3, which uses the
		// default density instead; if the reflective lookup throws, dpi keeps its previous value.
		if (!Build.VERSION.SDK.equals("3")) {
			try {
				Field f = DisplayMetrics.class.getField("densityDpi");
				// 然后取值，系统dpi
				dpi = (((Number) f.get(dm)).intValue());

				Log.i("手机DPI",String.valueOf(dpi));
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			dpi = DisplayMetrics.DENSITY_DEFAULT;
		}
		context = this;

		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		// Posting a message with what equal to 9 to this handler requests exit; other codes are
		// ignored.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 9) {
					System.out.println("关闭程序");
					State.exit();
				}
			};
		};
		// Must run after Mycontext is set, because get道具 opens the preferences through it.
		get_道具();//从硬盘获取数据
		State.isLoading = true;
		gameView = new MyGameView(context);
		
		// The render must be entered and installed before onResume runs, because onResume calls
		// repaint on MyGameView.render.
		MyRender render = State.getST(0);
		render.enter();
		gameView.SetRender(render);
		// 初始化计费SDK
		GameInterface.initializeApp(this);
		// 按SDK的音乐开关设置声音
		boolean gameSound = GameInterface.isMusicEnabled();
		// At start-up, Tools.sound_open mirrors the SDK's music switch.
		if(gameSound){
			Tools.sound_open =true;
		}else{
			Tools.sound_open =false;
		}
	}

	/**
	 * 解析xml文件（仅作为参考使用）
	 */
	public String[][] readDataFromXml(String file) {
		DocumentBuilderFactory domfac = DocumentBuilderFactory.newInstance();
		InputStream is = null;
		
		String[][] result = null;
		try {
			DocumentBuilder dombuilder = domfac.newDocumentBuilder();

			is = this.context.getResources().getAssets().open(file);

			Document doc = dombuilder.parse(is);
			Element root = doc.getDocumentElement();
			
			// The root's len attribute gives how many things1, things2, ... tag groups are read;
			// the attributes of each matching element are only printed.
			String s = root.getAttribute("len");
			
			
			int len = Integer.parseInt(s);
			
			result = new  String[len][];
			
			for (int i = 0; i < len; i++) {
				NodeList books = root.getElementsByTagName("things"+(i+1));
				
				for (int j = 0; j < books.getLength(); j++) {
					Element book = (Element) books.item(j);
					
					System.out.println("getAttribute len=="+book.getAttributes().getLength());
					
					System.out.println("img ===="+book.getAttribute("img"));
					System.out.println("imgselect ===="+book.getAttribute("imgselect"));
					System.out.println("x ===="+book.getAttribute("x"));
					System.out.println("y ===="+book.getAttribute("y"));
					System.out.println("w ===="+book.getAttribute("w"));
					System.out.println("h ===="+book.getAttribute("h"));
				}
			
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} finally {
			// The asset stream is closed whether parsing succeeded or not.
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onPause() {
		gameView.GamePause();
		if (wakeLock != null) {
			wakeLock.release();
			wakeLock = null;
		}
		super.onPause();
		
	}

	@Override
	protected void onResume() {
		MyGameView.render.repaint();
		// Sets the content view on every resume, then resumes both the drawing thread and the
		// render through GameResume.
		setContentView(gameView);
		gameView.GameResume();

		// The wake lock is taken on every resume and released on pause, so the screen stays on
		// while the activity is in front.
		acquireWakeLock();
		super.onResume();
	}

	private void acquireWakeLock() {
		// A new lock is created and acquired only when none is held; onPause releases it and sets
		// it to null, so the next resume takes a fresh one.
		if (wakeLock == null) {
			PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
			wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK,
					this.getClass().getCanonicalName());
			wakeLock.acquire();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Keys go to the game view whenever it exists; without a view, back is still consumed.
		if (gameView!=null) {
			return gameView.onKeyDown(keyCode, event);
		}else if (keyCode==KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		gameView.GameExit();
		super.onDestroy();
		// Ends the whole process after the view's thread is told to exit, so no static state
		// carries over into a later launch.
		android.os.Process.killProcess(android.os.Process.myPid());

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		MyGameView.render.repaint();
		// Focus gains and losses reach only the render, not the drawing thread, unlike onPause and
		// onResume.
		if (hasFocus) {
			gameView.callResume();
		}else {
			gameView.callPause();
		}
	}

	 private static final void get道具() {//从硬盘获取数据
	        if (prefs_道具==null) {//保存道具信息在本地文件 USER_道具中
	        	prefs_道具 = Mycontext.getSharedPreferences(USER_道具, MODE_PRIVATE);

			}
	    }

	    public final void get_道具() {
	        get道具();
	    	try {
				 // Item counts are stored under the keys RestTime, RestShuffle and gold. Each read
				 // falls back to the current static value, so a first run keeps 1, 1 and 0.
				 item_双倍积分 = prefs_道具.getInt("RestTime", item_双倍积分);
		            item_无敌 = prefs_道具.getInt("RestShuffle", item_无敌);
		            item_金币 = prefs_道具.getInt("gold", item_金币);
		            Log.e("获取道具数量", "道具数量=={" + item_双倍积分 + "," + item_无敌 + "}");
					} catch (Exception e) {
					e.printStackTrace();
				}
	    }
	    public final  static void set_道具() {//写入数据
	        get道具();
	    
	    	try {
	            // Each value is committed separately, so one save performs three synchronous
	            // writes.
	            prefs_道具.edit().putInt("RestTime", item_双倍积分).commit();
	            prefs_道具.edit().putInt("RestShuffle", item_无敌).commit();
	            prefs_道具.edit().putInt("gold", item_金币).commit();
	            Log.e("保存道具数量", "道具数量=={" + item_双倍积分 + "," + item_无敌 + "}");
			} catch (Exception e) {
				e.printStackTrace();
			}
	        
	    }
}
