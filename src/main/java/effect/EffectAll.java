/*
 * Runs one short animated effect chosen by aniType: init picks its images, run advances one tick,
 * paint draws the current state, and isCanRemove reports when it has finished. Type 0 plays five
 * images, each held for three ticks, while drifting left with the map; type 1 draws a single
 * image, holds still for 16 ticks, then rises 50 pixels per tick.
 */
package effect;

import android.graphics.Bitmap;

import me.dramevik.R;

import st.St_Game;

import tools.Tools;

public class EffectAll extends Tools
{
	byte type;
	byte aniType;
	float x;
	float y;
	int drawlevel;
	int num,faceto;
	public boolean isSpecialAdd;
	float speed;
	
	Bitmap[][] bitmaps;
	int[] imageType;
	int frameIndex, frameIndex2;
	boolean isTurn, isHit;
	int[] frame, frame2;
	int[] imageType2;
	float posx, posy;
	int effectTime;							//攻击效果时间长度
	int attackPower;						//攻击力
	int crit;								//是否为暴击
	
	public EffectAll(byte aniType, float x, float y, int drawlevel)
	{
		this.aniType = aniType;
		this.x = x;
		this.y = y;
		this.drawlevel = drawlevel;
		init();
	}
	
	public EffectAll(byte aniType, float x, float y, boolean isSpecialAdd)
	{
		this.aniType = aniType;
		this.x = x;
		this.y = y;
		this.isSpecialAdd = isSpecialAdd;
		init();
	}

		public EffectAll(byte aniType, float x, float y,
				int num,boolean isSpecialAdd) {
			this.aniType= aniType;
			this.x= x;
			this.y= y;
			this.num = num;
			this.isSpecialAdd = isSpecialAdd;
			init();
		}

	 public void init()
     {
			switch (aniType)
			{
			case 0:
				imageType = new int[] {
						R.drawable.light1, R.drawable.light2,
						R.drawable.light3, R.drawable.light4,
						R.drawable.light5
				};

				// Each image index repeats three times, so the 15 entries show five images over 15
				// ticks; frameIndex indexes this array directly.
				frame = new int[] {
					0, 0, 0, 
					1, 1, 1,
					2, 2, 2,
					3, 3, 3,
					4, 4, 4};
				break;
			}
			// Calls Tools.getImage on every listed resource up front; a type without a case here,
			// such as 1, leaves both arrays null and skips this.
			if (imageType != null)
			{
				for (int i = 0; i < imageType.length; i++)
				{
					Tools.getImage(imageType[ i ]);
				}
			}
			if (imageType2 != null)
			{
				for (int i = 0; i < imageType2.length; i++)
				{
					Tools.getImage(imageType2[ i ]);
				}
			}
		}

        public void run()
		{
			switch (aniType)
			{
			case 0:
				 frameIndex++;
			    x-=St_Game.mapSpeed;
				break;
			case 1:
				frameIndex++;
				// Starting from y = 200, y moves only once frameIndex passes 15, then goes 150,
				// 100, 50, 0, -50, -100, the first value below -80.
				if(frameIndex>15)
				y-=50;
				break;
			}
		}

        public void paint()
		{
			
			switch (aniType)
			{
			case 0:
				drawImage(imageType[ frame[frameIndex] ], x, y, 3, 0);
				break;
			case 1:
				drawImage(R.drawable.speedup, x, y, 3, 0);
					break;
			}
		}

        public boolean isCanRemove()
		{
			switch (aniType)
			{
			case 0:
				// True once run has been called 15 times, because frame holds 15 entries.
				if (frameIndex > frame.length - 1)
				{
					return true;
				}
				break;
			case 1:
				if(y<-80)
					return true;
				break;
			}
			return false;
		}
}
