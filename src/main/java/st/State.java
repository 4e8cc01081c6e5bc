/*
 * Base class for every game screen, and a static hub they share. getST builds and caches one
 * screen object per id, while set_state_game and repeated nextState calls move between screens
 * behind an isLoading flag. All drawing lands in bufferMap through the shared canvas. Static
 * draw/touch pairs render and handle overlays that screens call each frame: pause menu, shop, item
 * counters, sound toggle, help and about. High scores persist in a private file, and shop
 * purchases go through GameInterface billing, crediting MyActivity item counters on success.
 */
package st;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.Toast;

import cn.cmgame.billing.api.GameInterface;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import me.dramevik.MyActivity;
import me.dramevik.MyGameView;
import me.dramevik.MyRender;
import me.dramevik.R;

import tools.ImageButton;
import tools.SlidingOperation;
import tools.Tools;

public abstract class State extends Tools implements MyRender{
	
	public static final int ST_GAME = 0;
	public static final int ST_MENU = 1;
	public static final int ST_OPENFLASH = 2;
	public static final int ST_ISSOUND = 3;
	public static final int ST_RANKCHOICE = 4;
	
	public static final int ST_LEN = 5;
	public static final int ST_DEFAULT = ST_GAME;
	
	private static int _nextstate = 0;
	public static int gamestate = ST_DEFAULT;
	public static int lastgamestate = ST_DEFAULT;
	private static boolean _islevel;
	private static MyRender[] stArray = new MyRender[ST_LEN];
	public static Canvas buffercanvas;
	public static boolean isLoading;
	public static boolean isPause;
	private static boolean isPlay;
	public static boolean isShowAbout;
	public boolean isMusic;
	public static Bitmap bufferMap = Bitmap.createBitmap(SCREEN_WIDTH, SCREEN_HEIGHT, Bitmap.Config.ARGB_8888);
	static {
		// Points the shared canvas at bufferMap, a full-screen ARGB bitmap, so draw calls render
		// off-screen into it.
		canvas = new Canvas(bufferMap);
	}
	/**
	 * While true, save_PlayerData writes nothing and drawAbout can show its panel.
	 */
	public static boolean isDemo = true;
	public static int loadIndex;
	
	/**
	 * Creates each state once and caches it. ST_ISSOUND and ST_RANKCHOICE have no case, so they
	 * return null.
	 */
	public static MyRender getST(int type){
		if(stArray[type] == null)
		switch(type){
		case ST_GAME:stArray[type] = new St_Game();
			break;
		case ST_MENU:stArray[type] = new St_Menu();
			break;
		case ST_OPENFLASH:stArray[type] = new St_OpenFlash();
			break;
		}
		return stArray[type];
	}
	public static boolean hasSave;
	private static void _player_init(){
		
	}
	
	public static void player_init(int sex){
		isPlay = true;
	}
	

	/**
	 * MODE_PRIVATE replaces any existing file. Returns false on any failure;
	 * close errors are ignored.
	 */
	public static boolean saveFile(String name,byte[] buff){
    	FileOutputStream fos = null;
        boolean ret = false;
        try {
            fos = MyActivity.context.openFileOutput(name, Context.MODE_PRIVATE);
            fos.write(buff);
            fos.flush();
            ret = true;
        }catch (Exception e){
        }finally{
        	if(fos != null)
				try {
					fos.close();
				} catch (IOException e) {
				} 
        }
        return ret;
	}
	
	public static byte[] loadFile(String name){
		InputStream is = null;
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		try{
			is = MyActivity.context.openFileInput(name);
			if(is != null){
				// Reads in chunks of 5120 bytes, or available() if that is larger, until end of
				// stream; an empty file yields an empty array, not null.
				byte[] temp = new byte[Math.max(5*1024, is.available())];
				int leng = 0;
				while ((leng = is.read(temp)) != -1) {
					bout.write(temp, 0, leng);
				}
				bout.flush();
			}else return null;
		}catch(Exception e){
			// A missing file makes openFileInput throw, so absence and read errors both return
			// null; the finally block still closes both streams.
			return null;
		}finally{
			try {
				bout.close();
				if(is != null)
				is.close();
			} catch (IOException e) {
			} 
		}	
		return bout.toByteArray();
	}
	
	/**
	 * Writes nothing while isDemo is set. The format is two big-endian ints, 8 bytes:
	 * highDistance, then highScore. load_PlayerData must read the same order.
	 */
	protected static void save_PlayerData() throws IOException{
		if(!isDemo){
		ByteArrayOutputStream buffer = new ByteArrayOutputStream(2*1024);
	    DataOutputStream dos = new DataOutputStream(buffer);
	    dos.writeInt(St_Game.highDistance);
	    dos.writeInt(St_Game.highScore);
		buffer.close();
		saveFile("palyerData.dat",buffer.toByteArray());
		}
	}
	
	/**
	 * Returns false when no file exists; a file under 8 bytes makes readInt throw EOFException to
	 * the caller, and trailing bytes beyond 8 are ignored.
	 */
	protected static boolean load_PlayerData() throws IOException{
		byte[] buff = loadFile("palyerData.dat");
		if(buff == null){
			return false;
		}
		ByteArrayInputStream bis = new ByteArrayInputStream(buff);
		DataInputStream dis = new DataInputStream(bis);
		St_Game.highDistance = dis.readInt();
		St_Game.highScore = dis.readInt();
		System.out.println("读取存档！！！！！！！！！！！！！！！！！！！！！！！！！");
		return true;
	}
	
	public static void cleanFileData(){
		MyActivity.context.deleteFile("palyerData.dat");
	}
	
	/**
	 * One-shot redraw flag: repaint sets it, and isPaint reads and clears it in one synchronized
	 * step, so each request is reported once.
	 */
	private boolean ispaint;  //锁自身
	@Override
	public synchronized boolean isPaint() {
		boolean b = ispaint;
		ispaint = false;
		return b;
	}
	public synchronized void repaint() {
		ispaint = true;
	}
	
	/**
	 * Trace after set_state_game(ST_MENU, true) from ST_GAME: the first call only raises loadIndex
	 * from 0 to 1; the second leaves the game screen, clears images and draw data, sets
	 * lastgamestate 0 and gamestate 1, enters the menu and hands it to MyGameView; the third finds
	 * gamestate equal to _nextstate and clears isLoading.
	 */
	public static final void nextState(){
		synchronized (State.class) {
			if(gamestate == _nextstate){
				isLoading = false;
			}else{
				if(loadIndex == 0){
					loadIndex++;
				}else{
					MyRender st1 = getST(_nextstate);
					if(_islevel && gamestate != -1){
						getST(gamestate).leave();
					}
					cleanImageAll();
					cleanDraw();
					lastgamestate = gamestate;
					gamestate = _nextstate;
					st1.enter();
					MyGameView.setRenderBase(st1);
				}
			}
		}
	}
	
	/**
	 * Only the confirm callback acts: it saves player data, finishes the activity and ends the
	 * process with System.exit(0). Cancel changes nothing.
	 */
	public static void exit(){
		GameInterface.exit(MyActivity.context, new GameInterface.GameExitCallback() {
			@Override
			public void onConfirmExit() {
				// "确认退出游戏";
				try {
					// Saving comes before finish and System.exit so scores reach the file; a save
					// failure is printed and the exit continues.
					save_PlayerData();
				} catch (IOException e) {
					e.printStackTrace();
				}
				MyActivity.context.finish();
				Log.v("游戏状态", "退出游戏!");
				System.exit(0);
			}

			@Override
			public void onCancelExit() {
				// "取消退出游戏";
			}
		});
	}

	public static void loadImage(int[] img){
		for(int i=0; i<img.length; i++){
			getImage(img[i]);
		}
	}
	
	/**
	 * Only records the request. Resetting loadIndex to 0 makes the next nextState call wait one
	 * round before switching.
	 */
	public static final void set_state_game(int nextstate,boolean islevel){
		isLoading = true;
		loadIndex = 0;
		_nextstate = nextstate;
		_islevel = islevel;
	}

	public static void drawLoading() {
		drawString("加载中...", SCREEN_WIDTH, SCREEN_HEIGHT, Color.WHITE, 40, 30, 5);
	}
	
	@Override
	public void draw() {
		
	}
	
	/**
	 * Both shown subclasses finish enter with super.enter(), which requests a redraw and returns
	 * true.
	 */
	@Override
	public boolean enter() {
		System.out.println("进入:"+this);
		repaint();
		return true;
	}
	
	@Override
	public void leave() {
		System.out.println("退出:"+this);
	}

	@Override
	public void process() {
		System.out.println("进入: process");
		repaint();
	}
	
	@Override
	public void onTouch(int type, float x, float y, long downTime, long eventTime) {
		System.out.println("touchScreenX===" + x + "/touchScreenY===" + y);
	}
	
	public void onTouch(MotionEvent event) {
	}
	
	/**
	 * Stops music and clears MyActivity.is_run; callResume reverses both and also sets
	 * MyActivity.begintime to the current time.
	 */
	@Override
	public void callPause() {
		isPause = true;
		Tools.music_pause();
		MyActivity.is_run = false;
	}
	
	@Override
	public void callResume() {
		isPause = false;
		MyActivity.is_run = true;
		MyActivity.begintime = System.currentTimeMillis();
		Tools.music_resume();
	}
	
	public static void drawAbout(){
		// Draws only while both isShowAbout and isDemo are true: a dark rectangle and the about
		// image, both placed at the screen centre.
		if(isShowAbout && isDemo){
			fillRect(SCREEN_WIDTH_H, SCREEN_HEIGHT_H, 450, 300, Color.BLACK, 150, 3);
			drawImage(R.drawable.about, SCREEN_WIDTH_H, SCREEN_HEIGHT_H, 3, 0);
		}
	}
	
	static ImageButton item_8元;
	static ImageButton item_6元;
	static ImageButton item_4元;
	static ImageButton item_2元;
	static ImageButton item_1元;
	static ImageButton item_1角;
	static ImageButton item_返回;
	
	public static boolean isShowShop = false;
	static {
		item_8元 = new ImageButton(new int [] {R.drawable.buy,R.drawable.buy});
		item_6元 = new ImageButton(new int [] {R.drawable.buy,R.drawable.buy});
		item_4元 = new ImageButton(new int [] {R.drawable.buy,R.drawable.buy});
		item_2元 = new ImageButton(new int [] {R.drawable.buy,R.drawable.buy});
		item_1元 = new ImageButton(new int [] {R.drawable.buy,R.drawable.buy});
		item_1角 = new ImageButton(new int [] {R.drawable.buy,R.drawable.buy});
		item_返回 = new ImageButton(new int [] {R.drawable.arrow_top,R.drawable.arrow_top});
	}
	public static final int[] helpImg = new int [] {};
	
	static SlidingOperation soHelp;
	static{
		// helpImg is empty, so setMoveIndexLen receives 0 - 1 = -1.
		soHelp = SlidingOperation.getSo();
		soHelp.setMoveDistance(SCREEN_WIDTH);
		soHelp.setMoveIndexLen(helpImg.length - 1);
	}
	
	/**
	 * Shown only while isShowShop is set: background first, then the back button and six buy
	 * buttons stacked at x 720.
	 */
	public static void drawShop(){
		if(isShowShop){
			drawImage(R.drawable.shopbg, 0, 0, 20, 0);
			item_返回.setButton(50, 440);item_返回.draw();
			item_8元.setButton(720, 35);item_8元.draw();
			item_6元.setButton(720, 110);item_6元.draw();
			item_4元.setButton(720, 190);item_4元.draw();
			item_2元.setButton(720, 275);item_2元.draw();
			item_1元.setButton(720, 355);item_1元.draw();
			item_1角.setButton(720, 435);item_1角.draw();
		}
	}
	
	/**
	 * While the shop is open every touch returns true, marking it consumed; otherwise false.
	 * Buttons are tested in order and the first reporting 2 acts: back closes the shop, and buy
	 * buttons call SMS with 7 down to 2, so item_2元 maps to SMS(4).
	 */
	public static boolean touchShop(int type,float x,float y){
		boolean b = false;
		if(isShowShop){
			b = true;
			if(item_返回.isFinish(type, x, y) == 2){
				isShowShop = false;
			}else if(item_8元.isFinish(type, x, y) == 2){
				SMS(7);
			}else if(item_6元.isFinish(type, x, y) == 2){
				SMS(6);
			}else if(item_4元.isFinish(type, x, y) == 2){
				SMS(5);
			}else if(item_2元.isFinish(type, x, y) == 2){
				SMS(4);
			}else if(item_1元.isFinish(type, x, y) == 2){
				SMS(3);
			}else if(item_1角.isFinish(type, x, y) == 2){
				SMS(2);
			}
		}
		return b;
	}
	
	/**
	 * Type 1 adds one 无敌 item; types 2 to 6 add 3, 10, 30, 50 or 100 of both item kinds; other
	 * types change nothing. Each change is followed by MyActivity.set_道具.
	 */
	public static void set_sms(int type){
		switch(type){
		case 1:
			MyActivity.item_无敌++; MyActivity.set_道具();
			break;
		case 2:
			MyActivity.item_双倍积分+=3; MyActivity.item_无敌+=3; MyActivity.set_道具();
			break;
		case 3:
			MyActivity.item_双倍积分+=10; MyActivity.item_无敌+=10; MyActivity.set_道具();
			break;
		case 4:
			MyActivity.item_双倍积分+=30; MyActivity.item_无敌+=30; MyActivity.set_道具();
			break;
		case 5:
			MyActivity.item_双倍积分+=50; MyActivity.item_无敌+=50; MyActivity.set_道具();
			break;
		case 6:
			MyActivity.item_双倍积分+=100; MyActivity.item_无敌+=100; MyActivity.set_道具();
			break;
		}
	}
	
	/**
	 * Types 2 to 7 each start billing with their own code string; other types start nothing. The
	 * result arrives later in onResult: code 1 credits through set_sms(type - 1), code 2 reports
	 * failure, anything else reports cancellation, each as a short Toast. Example: SMS(4) bills
	 * "003" and on success calls set_sms(3), adding 10 of each item.
	 */
	public static void SMS(final int type){
				GameInterface.IPayCallback payCallback = new GameInterface.IPayCallback() {
					@Override
					public void onResult(int resultCode, String billingIndex, Object obj) {
						String result = "";
						switch (resultCode) {
						case 1:
							if(type == 1)result = "购买关卡成功！";
							else result = "购买道具成功！";
							switch(type){
							case 2:
								set_sms(type-1);
								break;
							case 3:
								set_sms(type-1);
								break;
							case 4:
								set_sms(type-1);
								break;
							case 5:
								set_sms(type-1);
								break;
							case 6:
								set_sms(type-1);
								break;
							case 7:
								set_sms(type-1);
								break;
							}
							break;
						case 2:
							result = "购买道具失败！";
							break;
						default:
							result = "取消购买道具！";
							break;
						}
						Toast.makeText(MyActivity.Mycontext, result, Toast.LENGTH_SHORT).show();
					}

				};
				switch(type){
				case 2:
					GameInterface.doBilling(MyActivity.Mycontext, true, true, "001", null, payCallback);
					break;
				case 3:
					GameInterface.doBilling(MyActivity.Mycontext, true, true, "002", null, payCallback);
					break;
				case 4:
					GameInterface.doBilling(MyActivity.Mycontext, true, true, "003", null, payCallback);
					break;
				case 5:
					GameInterface.doBilling(MyActivity.Mycontext, true, true, "004", null, payCallback);
					break;
				case 6:
					GameInterface.doBilling(MyActivity.Mycontext, true, true, "005", null, payCallback);
					break;
				case 7:
					GameInterface.doBilling(MyActivity.Mycontext, true, true, "006", null, payCallback);
					break;
					}
	}
	
	public static void drawHelp(){
		if(isShowHelp){
			drawImage(R.drawable.help, 0, 0, 20, 0);
		}
	}
	
	/**
	 * Any touch, wherever it lands, closes the help screen.
	 */
	public static void touchHelp(int type,float x,float y){
		isShowHelp = false;
	}
	
	public static void drawSoArrow(SlidingOperation so){
	}
	
	static ImageButton item_积分 = new ImageButton(new int [] {R.drawable.coin1_0,R.drawable.coin1_0});
	static ImageButton item_无敌 = new ImageButton(new int[] {R.drawable.item0,R.drawable.item0});
	/**
	 * Double-score button at (x, y), 无敌 button 120 below; each shows its count 30 under the icon
	 * and, while its timer is positive, the time 40 to the right.
	 */
	public static void drawItem(float x,float y){
		item_积分.setButton(x, y);item_积分.draw();
		drawShadowString(MyActivity.item_双倍积分+"", x, y + 30, Color.RED, Color.WHITE, 20, 30);
		if(MyActivity.time_双倍积分时间 > 0){
			drawShadowString(MyActivity.time_双倍积分时间+"", x + 40, y, Color.RED, Color.WHITE, 20, 30);
		}
		item_无敌.setButton(x,y + 120);item_无敌.draw();
		drawShadowString(MyActivity.item_无敌+"", x, y + 120 + 30, Color.RED, Color.WHITE, 20, 30);
		if(MyActivity.time_无敌时间 > 0){
			drawShadowString(MyActivity.time_无敌时间+"", x + 40, y + 120, Color.RED, Color.WHITE, 20, 30);
		}
	}
	
	/**
	 * Returns true when either item button reports 2. A positive count spends one and adds 60 to
	 * its timer; a zero count opens the shop. Example: item_无敌 2 and time_无敌时间 15 become 1 and 75.
	 */
	public boolean touchItem(int type,float x,float y){
		boolean b = true;
		if(item_积分.isFinish(type, x, y) == 2){
			if(MyActivity.item_双倍积分>0){
				MyActivity.item_双倍积分--;
				MyActivity.time_双倍积分时间 += 60;
				MyActivity.set_道具();
			}else{
				isShowShop = true;
			}
		}else if(item_无敌.isFinish(type, x, y) == 2){
			if(MyActivity.item_无敌>0){
				MyActivity.item_无敌--;
				MyActivity.time_无敌时间 += 60;
				MyActivity.set_道具();
			}else{
				isShowShop = true;
			}
		}else{
			b = false;
		}
		return b;
	}
	
	static ImageButton soundButtonOpen = new ImageButton(new int [] {R.drawable.soundopen1,R.drawable.soundopen2});
	static ImageButton soundButtonClose = new ImageButton(new int [] {R.drawable.soundclose1,R.drawable.soundclose2});

	public static void drawSound(float x,float y){
		soundButtonOpen.setButton(x, y);
		soundButtonClose.setButton(x, y);
		if(sound_open)
			soundButtonOpen.draw();
		else soundButtonClose.draw();
	}
	
	/**
	 * Only the button matching sound_open is tested. Result 1 returns true; result 2 flips
	 * sound_open and pauses or resumes music, then returns false like other results.
	 */
	public boolean touchSound(int type,float x,float y){
		if(sound_open){
			switch(soundButtonOpen.isFinish(type, x, y)){
			case 1:return true;
			case 2:
				sound_open = false;music_pause();break;
			}
		}else{
			switch(soundButtonClose.isFinish(type, x, y)){
			case 1:return true;
			case 2:
				sound_open = true;music_resume();break;
			}
		}
		return false;
	}
	
	public static boolean isShowHelp;
	static ImageButton pauseButton1 = new ImageButton (new int [] {R.drawable.pause,R.drawable.pause});
	static ImageButton pauseButton2 = new ImageButton (new int [] {R.drawable.pause2,R.drawable.pause2});
	
	static ImageButton helpButton = new ImageButton(new int [] {R.drawable.help1,R.drawable.help2});
	static ImageButton backButton = new ImageButton(new int [] {R.drawable.back1,R.drawable.back2});
	static ImageButton againButton = new ImageButton(new int [] {R.drawable.again,R.drawable.again});
	static ImageButton shopButton = new ImageButton(new int [] {R.drawable.sjhm,R.drawable.sjhm});
	/**
	 * While paused, darkens the screen and lays back, help, again and shop buttons in a row at
	 * centre x −180, −60, +60 and +180; otherwise only the pause button shows.
	 */
	public static void drawPause(float x,float y){
		pauseButton1.setButton(x, y);
		pauseButton2.setButton(x, y);
		if(isPause){
			fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, Color.BLACK, 150, 20);
			pauseButton2.draw();
			helpButton.setButton(SCREEN_WIDTH_H-60, SCREEN_HEIGHT_H);helpButton.draw();
			backButton.setButton(SCREEN_WIDTH_H-180, SCREEN_HEIGHT_H);backButton.draw();
			againButton.setButton(SCREEN_WIDTH_H+60, SCREEN_HEIGHT_H);againButton.draw();
			shopButton.setButton(SCREEN_WIDTH_H+180, SCREEN_HEIGHT_H);shopButton.draw();
		}else{
			pauseButton1.draw();
		}
	}
	
	/**
	 * Result 1 returns true at once; otherwise the return is isPause after handling, so pausing
	 * returns true and resuming false. Unlike callPause and callResume, music is not touched.
	 */
	public static boolean touchPause(int type,float x,float y){
		if(isPause){
			switch(pauseButton2.isFinish(type, x, y)){
			case 1: return true;
			case 2: 
				isPause = false;
				MyActivity.is_run = true;
				MyActivity.begintime = System.currentTimeMillis();
				break;
			}
		}else{
			switch(pauseButton1.isFinish(type, x, y)){
			case 1: return true;
			case 2: 
				isPause = true;
				MyActivity.is_run = false;
				break;
			}
		}
		return isPause;
	}
	
}
