/*
 * Runs the endless-runner play screen and its start menu as one state, with isShowMenu choosing
 * which mode is active. init rebuilds the scrolling layers and gem groups, loads sounds, resets
 * the per-run values and loads player data, so it is rerun whenever the mode changes or a run
 * restarts. Each tick, process advances the effects, the player and runMap, which move every layer
 * and count down timed bonuses. draw then paints the layers back to front, and drawHouse also
 * lands the player, recycles houses that leave the screen and decides falls and deaths. Score,
 * distance, level and mapSpeed are static, so the inner Gems class and the static helpers share
 * them.
 */
package st;

import android.graphics.Color;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import cn.cmgame.billing.api.GameInterface;

import effect.Effect;

import java.io.IOException;
import java.util.Vector;

import me.dramevik.MyActivity;
import me.dramevik.MyKeyListener;
import me.dramevik.R;

import tools.ImageButton;
import tools.Spacer;

public class St_Game extends State implements MyKeyListener {

	/**
	 * True shows the start menu over a gemless scrolling background, and false is a run;
	 * addDistance ignores distance while this is true.
	 */
	public static boolean isShowMenu = true;

	/**
	 * The first four entries are one image of each of the four menu buttons, and init pairs entry
	 * i with entry i + 4 as that button's second image.
	 */
	public static final int[] menuImg = { R.drawable.k1, R.drawable.k2,
			R.drawable.k3, R.drawable.k4,

			R.drawable.k11, R.drawable.k12, R.drawable.k13, R.drawable.k14

	};

	public static boolean check_price = false;

	/**
	 * These are the distance thresholds for each level; with six entries, level stops at 5 and
	 * mapSpeed at 12 + 5 * 2 = 22.
	 */
	public static final int[] distanceData = { 5000, 10000, 20000, 30000,
			50000, 100000 };

	public static int level = 4;
	public static int mapSpeed = 12;

	Spacer spacerMenu = Spacer.getSpacer();

	float menu0x;// 水果派对
	float menu1x;// 菜单背景

	ImageButton[] menuButton;

	/**
	 * Holds one of menu_无, menu_离开 or menu_进入, and drawMenu advances the matching animation each
	 * frame.
	 */
	int menuSt;

	/**
	 * Counts frames after menu0 has fully slid in, delaying menu1; setMenuSt(menu_进入) resets it.
	 */
	int laterTime;

	public static final int menu_无 = 0;

	public static final int menu_离开 = 1;

	public static final int menu_进入 = 2;

	/**
	 * The index of the pressed menu button, acted on when the leave animation finishes.
	 */
	int menuId;

	int time_zhuangdong = 0;

	// 分数，最高分，当前里程标1，最高里程标
	public static int score, highScore, distance, highDistance;

	Player player;

	/**
	 * Each holds the width of the last piece added to its layer, which is used to place the next
	 * piece directly after it.
	 */
	private int backHillw, treew, map_housew, towerw;
	Vector<Map> map_backHill = new Vector<Map>();
	Vector<Map> map_tree = new Vector<Map>();
	Vector<Map> map_tower = new Vector<Map>();
	Vector<Map> map_board = new Vector<Map>();

	Vector<Map> map_house = new Vector<Map>();

	Vector<Gems> GemsV;

	int[] name_price = { 8, 8, 4, 5, 6, 7, 8, 1, 2, 8, 8, 3, 8, 8, 8, 8, 8, 8,
			8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8

	};

	int price_index = 0;

	int random_index = 0;

	boolean isgostart = false;

	@Override
	public boolean enter() {
		init();
		return super.enter();
	}

	private void init() {
		// New vectors each time, so a restart or a return to the menu drops every old piece.
		map_backHill = new Vector<Map>();
		map_board = new Vector<Map>();
		map_house = new Vector<Map>();
		map_tower = new Vector<Map>();
		map_tree = new Vector<Map>();
		GemsV = new Vector<Gems>();

		getImage(R.drawable.help);
		getImage(R.drawable.menu0);
		getImage(R.drawable.menu1);
		// 初始化地图
		for (int i = 0; i < 3; i++) {
			addMap_backHill(backHillw * i);
		}
		for (int i = 0; i < 6; i++) {
			addHouse(map_housew * i);
		}

		if (!isShowMenu) {
			// The first gem group starts at x 700, and three more are chained end to end, each at
			// the previous group's x plus its Gemsw.
			addGems(700);
			for (int i = 0; i < 3; i++) {
				addGems(GemsV.elementAt(GemsV.size() - 1).x
						+ GemsV.elementAt(GemsV.size() - 1).Gemsw);
			}

		} else {
			// The buttons are created only in menu mode, and drawMenu and onTouch rely on them
			// while isShowMenu is true.
			menuButton = new ImageButton[4];

			for (int i = 0; i < menuButton.length; i++) {
				menuButton[i] = new ImageButton(new int[] { menuImg[i],
						menuImg[i + 4] });

			}

		}

		player = new Player();

		sound_load(R.raw.coin1);
		sound_load(R.raw.coin2);

		sound_load(R.raw.jump);
		sound_load(R.raw.dead);

		sound_load(R.raw.line);
		sound_load(R.raw.button);
		sound_load(R.raw.fly);
		sound_load(R.raw.speedup);
		sound_load(R.raw.roll);
		sound_load(R.raw.menu0);
		sound_load(R.raw.menu1);
		if (sound_open) {
			if (isShowMenu)
				music_play(R.raw.menu, sound_open);
			else
				music_play(R.raw.bg, sound_open);
		}

		// Only the per-run values are reset. highScore and highDistance keep their values.
		score = 0;
		distance = 0;
		// Restores the starting difficulty, so a new run begins at level 0 with speed 12.
		level = 0;
		mapSpeed = 12;
		isPause = false;

		try {
			// On IOException the trace is printed and the game starts anyway.
			load_PlayerData();
		} catch (IOException e) {
			e.printStackTrace();
		}

		isLoading = false;
		MyActivity.is_run = true;
		// Restarting this clock makes runMap's per-second countdown of timed bonuses start from
		// now.
		MyActivity.begintime = System.currentTimeMillis();

	}

	/**
	 * While double-points time is above zero the amount is added twice, so a gem worth 5 gives 10;
	 * highScore follows the new score at once.
	 */
	public static void addScore(int score) {
		if (MyActivity.time_双倍积分时间 > 0) {
			St_Game.score += score;
			St_Game.score += score;
		} else {
			St_Game.score += score;
		}

		if (highScore < St_Game.score)
			highScore = St_Game.score;
	}

	/**
	 * Only during a run: current distance and score at the top left, best values at the bottom
	 * right.
	 */
	public void drawUi() {

		if (!isShowMenu) {
			drawImage(R.drawable.scoremenu, 5, 5, 20, 0);
			drawImgNum(R.drawable.num2, distance, 105, 15, (byte) 20);
			drawImgNum(R.drawable.num1, score, 105, 58, (byte) 20);
			drawImage(R.drawable.hscoremenu, SCREEN_WIDTH - 5, SCREEN_HEIGHT
					- 5, 40, 0);
			drawImgNum(R.drawable.num2, highDistance, 700, 399, (byte) 20);
			drawImgNum(R.drawable.num1, highScore, 700, 442, (byte) 20);
		}
	}

	/**
	 * Drawing also advances the slide animation by one step, so this method changes menu0x, menu1x
	 * and laterTime each frame.
	 */
	public void drawMenu() {

		drawImage(R.drawable.menu0, menu0x, 0, 24, 0);

		// This is the stop position for menu0x, and it is later reused for menu1's width.
		int w = getImage(R.drawable.menu0).getWidth();

		drawImage(R.drawable.menu1, SCREEN_WIDTH - menu1x, 0, 20, 0);

		for (int i = 0; i < menuButton.length; i++) {
			menuButton[i].setButton(SCREEN_WIDTH - menu1x + 160, i * 79 + 150);
			menuButton[i].draw();

		}

		switch (menuSt) {
		case menu_无:
			// The start image takes its alpha from spacerMenu.frame, which isTurn advances each
			// frame, and the alpha goes back to 255 so the title is drawn opaque.
			p.setAlpha(spacerMenu.frame);
			spacerMenu.isTurn(10, 0, 255);
			drawImage(R.drawable.start, SCREEN_WIDTH_H, 400, 3, 0);
			p.setAlpha(255);
			drawImage(R.drawable.title, SCREEN_WIDTH_H, 150,
					3, 0);
			break;
		case menu_离开:
			// Both panels slide back 50 per frame; the chosen action runs once menu1x drops below
			// 0, for example 120, 70, 20, then -30, which is clamped to 0 on the third frame.
			menu0x -= 50;
			if (menu0x < 0) {
				menu0x = 0;
			}
			menu1x -= 50;
			if (menu1x < 0) {
				menu1x = 0;

				switch (menuId) {
				case 0:
					isShowMenu = false;
					init();
					break;
				case 1:
					isShowHelp = true;
					break;
				case 2:
					isShowAbout = true;
					break;
				case 3: {
					Message mess = new Message();

					mess.what = 9;

					MyActivity.handler.sendMessage(mess);
					break;
				}

				default:

					break;
				}

			}
			break;
		case menu_进入:
			// menu0 slides in 50 per frame until it passes its width, then after more than 10
			// extra frames menu1 slides in the same way; its sound plays on the step where menu1x
			// reaches 50.
			menu0x += 50;
			if (menu0x == 100) {
				System.out.println("menu0x == 100");
			}
			if (menu0x > w) {
				menu0x = w;
				laterTime++;
				if (laterTime > 10) {
					w = getImage(R.drawable.menu1).getWidth();
					menu1x += 50;
					if (menu1x == 50) {
						sound_play(R.raw.menu1);

					}
					if (menu1x > w) {
						menu1x = w;

					}

				}

			}
			break;
		default:
			break;
		}

	}

	/**
	 * Shows the billing library's exit dialog; a confirmed exit saves player data, finishes the
	 * activity and ends the process, and a cancelled one does nothing.
	 */
	public static void exit() {
		GameInterface.exit(MyActivity.context, new GameInterface.GameExitCallback() {

			@Override
			public void onConfirmExit() {

				try {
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

			}
		});
	}

	/**
	 * Only entering has side effects (laterTime reset and a sound); every state is then stored for
	 * drawMenu.
	 */
	public void setMenuSt(int menuSt) {
		switch (menuSt) {
		case menu_无:

			break;
		case menu_离开:

			break;
		case menu_进入:
			laterTime = 0;
			sound_play(R.raw.menu0);
			break;

		default:
			break;
		}
		this.menuSt = menuSt;
	}

	public void drawDistance() {

	}

	/**
	 * At most one level is gained per call, and the level check keeps the array index in range.
	 * Example: distance 4990 plus speed 12 gives 5002 ≥ 5000, so level becomes 1 and mapSpeed
	 * becomes 14.
	 */
	public static void addDistance(int distance) {
		if (!isShowMenu) {
			St_Game.distance += distance;
			if (St_Game.distance >= distanceData[level]
					&& level < distanceData.length - 1) {
				mapSpeed += 2;
				level++;
				Effect.addEffect((byte) 1, SCREEN_WIDTH_H, 350, false);
				sound_play(R.raw.speedup);

			}

			if (highDistance < St_Game.distance)
				highDistance = St_Game.distance;
		}

	}

	/**
	 * nextInt(100) < 60 holds for 60 of 100 values, so 60% of groups are type 1 with 8 or 6 gems;
	 * the rest are straight rows of 10.
	 */
	private void addGems(float x) {
		int gemsType = 0;
		if (nextInt(100) < 60)
			gemsType = 1;
		int num;
		switch (gemsType) {
		case 1:
			if (nextInt(2) > 0)
				num = 8;
			else {
				num = 6;
			}
			break;
		default:
			num = 10;
			break;
		}

		GemsV.add(new Gems(x, num, gemsType));
	}

	private void drawGems() {
		for (int i = 0; i < GemsV.size(); i++) {
			Gems gems = GemsV.elementAt(i);
			gems.drawGems();

		}
	}

	/**
	 * A group that has fully passed the left edge is replaced by a new one after the current last
	 * group, so the number of groups stays constant; i-- keeps the element shifted into this index
	 * from being skipped.
	 */
	private void runGems() {
		for (int i = 0; i < GemsV.size(); i++) {
			Gems gems = GemsV.elementAt(i);
			gems.runGems();

			if (gems.x < -gems.Gemsw) {
				GemsV.remove(gems);
				addGems(GemsV.elementAt(GemsV.size() - 1).x
						+ GemsV.elementAt(GemsV.size() - 1).Gemsw);
				i--;
			}
		}
	}

	private void addMap_backHill(float x) {
		Map map = new Map(x, SCREEN_HEIGHT, -1, R.drawable.hill);
		backHillw = map.w;
		map_backHill.add(map);
	}

	/**
	 * A hill that has passed its own width to the left gets a successor after the last hill before
	 * the drawing pass.
	 */
	private void drawMap_backHill() {
		int i;
		for (i = 0; i < map_backHill.size(); i++) {
			Map map = map_backHill.elementAt(i);
			if (map.x <= -backHillw) {
				addMap_backHill(map_backHill.elementAt(map_backHill.size() - 1).x
						+ backHillw);
				map_backHill.remove(map);
			}

		}
		for (i = 0; i < map_backHill.size(); i++) {
			map_backHill.elementAt(i).drawMap((byte) 36);
		}
	}

	private void addTree(float x) {

	}

	private void drawTree() {
		int i;
		for (i = 0; i < map_tree.size(); i++) {
			Map map = map_tree.elementAt(i);
			if (map.x <= -treew) {

				map_tree.remove(map);
				addTree(map_tree.elementAt(map_tree.size() - 1).x + treew
						+ nextInt(SCREEN_WIDTH));
			}

		}
		for (i = 0; i < map_tree.size(); i++) {
			map_tree.elementAt(i).drawMap((byte) 36);
		}
	}

	/**
	 * towerw is kept so that long towers can place segments side by side.
	 */
	private void addTower(float x) {
		System.out.println("增加的树的坐标" + x);
		Map map = new Map(x, SCREEN_HEIGHT, -mapSpeed, R.drawable.h2);
		towerw = map.w;
		map_tower.add(map);
	}

	private void drawTower() {
		for (int i = 0; i < map_tower.size(); i++) {
			map_tower.elementAt(i).drawMap((byte) 33);
		}
	}

	/**
	 * Boards are created at y 0, and runMap sets the player's height from map.y + 260.
	 */
	private void addBoard(float x) {
		Map map = new Map(x, 0, -mapSpeed, R.drawable.h3);

		map_board.add(map);
	}

	private void drawBoard() {
		for (int i = 0; i < map_board.size(); i++) {
			map_board.elementAt(i).drawMap((byte) 17);

		}
	}

	public static final int[] imgHouse = { R.drawable.h1_1, R.drawable.h1_2,
			R.drawable.h1_3, };
	private void addHouse(float x) {
		Map map = new Map(x, SCREEN_HEIGHT - 60, -mapSpeed,
				imgHouse[nextInt(imgHouse.length)]);
		map_housew = map.w;
		map_house.add(map);
	}

	/**
	 * The number of frames during which no big gap or tower may be generated; drawHouse decrements
	 * it each frame.
	 */
	int bigHouseCd;

	private void drawHouse() {

		if (bigHouseCd > 0) {
			bigHouseCd--;

		}

		boolean isLand = false;
		int i;

		for (i = 0; i < map_house.size(); i++) {
			Map map = map_house.elementAt(i);

			// Touching any house snaps the player to y 325 and stops the fall.
			if (map.isTouchLand(player)) {
				player.y = 325;
				player.toStopState();
				isLand = true;
			}

		}
		for (i = 0; i < map_house.size(); i++) {
			Map map = map_house.elementAt(i);

			// In a run, rand < 10 with no cooldown leaves a gap of 200 + level * 20. Values from
			// 10 up to level * 5 + 25 (15% at level 0, 40% at level 5) add a board (level > 2,
			// half the time) or towers; otherwise houses stay adjacent.
			if (map.x <= -map_housew - 20) {
				if (!isShowMenu) {
					int rand = nextInt(100);
					if (rand < 10 && bigHouseCd <= 0)// 增加大房子
					{
						addHouse(map_house.elementAt(map_house.size() - 1).x
								+ map_housew // 当前地图的宽度
								+ 200 + level * 20);
					} else if (rand >= 10 && rand < level * 5 + 25)// 增减塔或板子
					{

						float lastx = map_house
								.elementAt(map_house.size() - 1).x;

						if (nextInt(2) == 0 && level > 2)// 增加板子
						{
							addBoard(map_housew + lastx + 150 + level * 50);
							addHouse(map_housew + lastx + 330 + level * 50);

						} else if (bigHouseCd <= 0) {
							if (level > 3) {
								// Above level 3 a tower starts a 50-frame cooldown; 30% of them
								// are single, and the rest use level - 2 side-by-side segments, so
								// level 5 gives 3.
								bigHouseCd = 50;
								if (nextInt(100) < 30)// 增加大塔
								{
									addTower(map_housew + lastx + 150 + level
											* 50);
									addHouse(map_housew + lastx + 350 + level
											* 100);
								} else
								// 增加长塔
								{
									for (int j = 0; j < level - 2; j++) {
										addTower(map_housew + lastx + 150
												+ towerw * j + level * 50);
									}

									addHouse(map_housew + lastx + 350
											+ towerw * (level - 3) + level
											* 100);
								}

							} else if (level <= 3) {
								addTower(map_housew + lastx + 150 + level * 50);
								addHouse(map_housew + lastx + 350 + level * 100);
							}

						} else {
							addHouse(map_house
									.elementAt(map_house.size() - 1).x
									+ map_housew);

						}

					} else {
						addHouse(map_house.elementAt(map_house.size() - 1).x
								+ map_housew);

					}

				} else {
					// In menu mode houses are always adjacent, so the menu ground never has gaps.
					addHouse(map_house.elementAt(map_house.size() - 1).x
							+ map_housew);
				}

				// Removal comes after the append, which read the last house's x for placement.
				map_house.remove(map);
			}

		}
		// With no house under the player, invincibility clamps y at SCREEN_HEIGHT - 80 so they
		// cannot fall. Otherwise they keep falling, and below that line toDie decides death, which
		// stops the bonus clock and saves.
		if (!isLand) {
			if (MyActivity.time_无敌时间 > 0) {
				if (player.y > SCREEN_HEIGHT - 80) {
					player.y = SCREEN_HEIGHT - 80;
					player.setSt(0);
				}
			} else {
				player.noLandDown();
				if (player.y > SCREEN_HEIGHT - 80) {
					if (player.toDie()) {
						MyActivity.is_run = false;
						try {
							save_PlayerData();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}

		}
		for (i = 0; i < map_house.size(); i++) {
			map_house.elementAt(i).drawMap((byte) 36);

		}
	}

	@Override
	public void draw() {
		if (isLoading) {
			drawLoading();
		} else {

			// Back to front: background, hills, towers, boards, houses, gems, player, trees, then
			// UI and overlays.
			drawImage(R.drawable.bg, 0, 0, 20, 0);

			drawMap_backHill();
			drawTower();
			drawBoard();
			drawHouse();
			drawGems();
			drawPlayer();
			drawTree();

			drawUi();

			if (!isShowMenu) {
				
				drawPause(780, 60);

				drawSound(80, 420);
				drawItem(30, 200);

			} else {
				drawMenu();
				drawSound(80, 60);
			}
			drawGameOver();
			drawHelp();
			drawAbout();
			drawShop();

		}

	}

	/**
	 * The panel appears only once dieTime reaches 0, with back, help, again and shop buttons 120
	 * px apart around the centre.
	 */
	private void drawGameOver() {
		if (player.isDie && player.dieTime == 0) {
			fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, Color.BLACK, 150, 20);
			drawImage(R.drawable.overmenu, SCREEN_WIDTH_H, SCREEN_HEIGHT_H, 3,
					0);
			
			drawImgNum(R.drawable.num1, highScore, 415 , 156 , (byte) 20);
			
			drawImgNum(R.drawable.num2, score, 415 ,220 , (byte) 20);

			helpButton.setButton(SCREEN_WIDTH_H - 60, 295);
			helpButton.draw();
			backButton.setButton(SCREEN_WIDTH_H - 180, 295);
			backButton.draw();
			againButton.setButton(SCREEN_WIDTH_H + 60, 295);
			againButton.draw();
			shopButton.setButton(SCREEN_WIDTH_H + 180, 295);
			shopButton.draw();

		}

	}

	private void drawPlayer() {
		player.drawPlayer();

		Effect.paintEffect();

	}

	@Override
	public void process() {

		// Updates are frozen while loading, paused or in the shop; recycling of hills and houses
		// happens in draw instead.
		super.process();
		if (!isLoading && !isPause && !isShowShop) {
			Effect.runEffect();

			runPlayer();
			runMap();

		}
	}

	/**
	 * Only whole seconds are subtracted and begintime jumps to now, so after 2.7 s the bonuses
	 * lose 2 and the 0.7 is dropped.
	 */
	private void runMap() {
		if (player.isDie)
			return;
		if (MyActivity.is_run) {
			long endtime = System.currentTimeMillis();
			if ((endtime - MyActivity.begintime) > 1000) {
				long time = (endtime - MyActivity.begintime) / 1000;
				MyActivity.begintime = endtime;
				if (MyActivity.time_双倍积分时间 > 0) {
					MyActivity.time_双倍积分时间 -= time;
				}
				if (MyActivity.time_无敌时间 > 0) {
					MyActivity.time_无敌时间 -= time;
				
				}
			}

		}

		addDistance(mapSpeed);

		runGems();

		int i;
		for (i = 0; i < map_backHill.size(); i++) {
			Map map = map_backHill.elementAt(i);
			// Hills move 1 + level per tick, slower than the mapSpeed layers.
			map.move(-1 - level);
		}

		Map map;
		for (i = 0; i < map_tree.size(); i++) {
			map = map_tree.elementAt(i);
			map.moveMapSpeed();
		}
		for (i = 0; i < map_tower.size(); i++) {
			map = map_tower.elementAt(i);
			map.moveMapSpeed();

			// A tower sets isCatch when caught, and this loop never clears it.
			if (map.isCatchTower(player)) {
				player.isCatch = true;
			}
		}

		for (i = 0; i < map_tower.size(); i++) {
			map = map_tower.elementAt(i);
			if (map.x < -map.w) {
				map_tower.remove(map);
			}

		}

		boolean isOnBoard = false;// 是否在木板上
		for (i = 0; i < map_board.size(); i++) {
			map = map_board.elementAt(i);
			map.moveMapSpeed();

			if (map.isCatchBoard(player)) {
				// Touching a board puts the player at the board's y + 260; if no board is touched,
				// toOverBoard releases them.
				player.toBoard(map.y + 210 + 50);
				isOnBoard = true;
			}

		}

		if (!isOnBoard) {
			player.toOverBoard();
		}

		for (i = 0; i < map_house.size(); i++) {
			map = map_house.elementAt(i);
			map.moveMapSpeed();

		}

	}

	private void runPlayer() {
		player.runPlayer();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back always opens the exit dialog, and the event is reported as not consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {

		return false;
	}

	@Override
	public void onTouch(int type, float x, float y, long downTime, long eventTime) {
		
		// Priority order: open help or about screens are closed first, then the shop, sound and
		// item handlers may consume the touch, and an open shop blocks the rest.
		if (isLoading)
			return;

		if (isShowHelp) {
			isShowHelp = false;
			if (isShowMenu) {
				setMenuSt(St_Game.menu_进入);
			}
			return;
		} else if (isShowAbout) {
			setMenuSt(St_Game.menu_进入);
			isShowAbout = false;
			return;
		}
		
		if (touchShop(type, x, y)) {
			return;
		}

		if (touchSound(type, x, y)) {
			return;
		}
		
		if (touchItem(type, x, y)) {
			return;
		}

		if (isShowShop) {
			return;
		}
		if (isShowMenu) {
			switch (menuSt) {
			// The first tap on the title starts the enter animation. After that, buttons 0 to 2
			// start the leave animation with menuId, and button 3 opens the exit dialog directly.
			case St_Game.menu_无:
				setMenuSt(St_Game.menu_进入);
				break;

			default:
				for (int i = 0; i < menuButton.length - 1; i++) {
					if (menuButton[i].isFinish(type, x, y) == 2) {
						sound_play(R.raw.button);
						setMenuSt(St_Game.menu_离开);
						menuId = i;
					}

				}

				if (menuButton[3].isFinish(type, x, y) == 2) {
					exit();

				}

				break;
			}

		} else {
			// While alive and touchPause accepts the touch, back and again save before rebuilding;
			// otherwise the touch steers the player.
			if (!player.isDie && touchPause(type, x, y)) {
				
				if (helpButton.isFinish(type, x, y) == 2) {
					isShowHelp = true;
				}
				if (backButton.isFinish(type, x, y) == 2) {
					try {
						save_PlayerData();
					} catch (IOException e1) {

						e1.printStackTrace();
					}
					isShowMenu = true;
					init();
					setMenuSt(St_Game.menu_进入);

				}
				if (againButton.isFinish(type, x, y) == 2) {
					try {
						save_PlayerData();
					} catch (IOException e1) {

						e1.printStackTrace();
					}
					init();

				}
				if (shopButton.isFinish(type, x, y) == 2) {
					isShowShop = true;
				}
				
				
			} else if (!player.isDie) {
				player.ctrlPlayer(type, x, y);
			} else if (player.isDie) {
				if (helpButton.isFinish(type, x, y) == 2) {
					isShowHelp = true;
				}
				if (backButton.isFinish(type, x, y) == 2) {
					isShowMenu = true;
					init();
					setMenuSt(St_Game.menu_进入);
				}
				if (againButton.isFinish(type, x, y) == 2) {

					init();

				}
				if (shopButton.isFinish(type, x, y) == 2) {
					isShowShop = true;
				}

			}

		}

	}

	@Override
	public void onMoreTouch(int type, float x, float y) {

	}

	/**
	 * A row of Gem objects laid out in a pattern from x; x tracks the group's left edge and Gemsw
	 * its width for chaining and recycling.
	 */
	class Gems {
		public static final byte GEMSTYPE_直线 = 0;
		public static final byte GEMSTYPE_八字 = 1;
		public static final byte GEMSTYPE_梯形 = 2;
		int gemsType;
		int nums;
		float Spacing = 50;
		float posy = 280;
		Vector<Gem> vGem = new Vector<Gem>();
		float x;
		float Gemsw;

		public Gems(float x, int nums, int gemsType) {
			this.x = x;
			switch (gemsType) {
			case GEMSTYPE_直线:
				posy = 280;
				for (int i = 0; i < nums; i++) {
					// nextInt(100) > 10 gives kind 0 for 89 of 100 values and kind 1 for the other
					// 11.
					Gem gem = new Gem(-mapSpeed, nextInt(100) > 10 ? 0 : 1);
					gem.x = Spacing * i + x;

					gem.y = posy;
					vGem.add(gem);
				}
				Gemsw = Spacing * nums;
				break;
			case GEMSTYPE_八字: {
				// With 8 gems the y values are 280, 230, 180, 130, then 130, 180, 230, 280: an
				// inverted V with a repeated peak, 400 wide. Type 2 adds no gems and leaves Gemsw
				// at 0.
				for (int i = 0; i < nums / 2; i++) {
					Gem gem = new Gem(-mapSpeed, nextInt(2));
					gem.x = Spacing * i + x;

					gem.y = posy - Spacing * i;
					vGem.add(gem);
				}
				for (int i = nums / 2; i < nums; i++) {
					Gem gem = new Gem(-mapSpeed, nextInt(2));
					gem.x = Spacing * i + x;

					gem.y = vGem.elementAt(nums / 2 - 1).y + Spacing
							* (i - nums / 2);
					vGem.add(gem);
				}
				Gemsw = Spacing * nums;
				break;
			}
			case GEMSTYPE_梯形:
				break;
			default:
				break;

			}
		}

		public void drawGems() {
			for (int i = 0; i < vGem.size(); i++) {
				Gem gem = vGem.elementAt(i);
				gem.drawGem();

			}
		}

		/**
		 * Gems that isCanRemove reports for the player score, spawn an effect and are removed,
		 * with i-- to avoid skipping; x moves by mapSpeed to track the group.
		 */
		public void runGems() {
			for (int i = 0; i < vGem.size(); i++) {
				Gem gem = vGem.elementAt(i);
				gem.gemMove();
				if (gem.isCanRemove(player)) {
					addScore(gem.score);

					Effect.addEffect((byte) 0, gem.x, gem.y, false);
					vGem.remove(gem);
					i--;
				}
			}
			x -= mapSpeed;
		}

	}

}
