import java.awt.Color;
import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;

public class AppletPanel extends JPanel implements Runnable,ActionListener
 {
	//画像
	 Image ttlimg;
	 Image bakimg;
	 Image charimg[];
	 Image iveimg[];
	 int width;
	 int height;

	 //パーツ

	 JButton bt[];
	 /**
	  * bthi is 0 while catch mode is off; from 1 it counts loop passes in CLICK state.
	  */
	 JButton bth;int bthi;
	 JButton clickme;
	 panel pn;
	 


	 //ターン

	 int ivecount[];
	 /**
	  * charcount[i] counts scenes started from character button i, and ivecount above counts catch
	  * presses per character, which picks the ending.
	  */
	 int charcount[];
	 /**
	  * Total catch presses over all characters; an ending needs at least COUNTMAX.
	  */
	 int count;
	 /**
	  * Set to the pending text when catch is pressed; while non-empty, reaching a script's end
	  * shows the choice buttons again.
	  */
	 String gameflag;
	 int charflag;
	 int bthtime;
	 final int BTHMAX=100;

	 //ファイル読込

	 filereadme fr;
	 BufferedReader ds[];
	 final String KAKU=".dat";


	 //テキスト表示

	 String txt;
	 /**
	  * Holds the next text to show: either the rest of an over-long line or the next line read
	  * from the script.
	  */
	 String maetxt;
	 int fontsize;
	 /**
	  * Horizontal step per character, vertical step per line, and characters per line.
	  */
	 int fontl;
	 int fontt;
	 int line_max;
	 
	 //スレッド
	 Thread tr;
	 boolean ranflag;
	 /**
	  * True while handlers swap pictures or scripts; run's startup loop waits until it is false.
	  */
	 boolean loadflag;
	 MediaTracker tracker;
	 
	 //状態
	 
	 
	 final int COUNTMAX=5;
	 /**
	  * Indexes into ivecount and charcount, in the same order as bt.
	  */
	 final int  TIT=0;
	 final int  DIO=1;
	 final int  FUL=2;
		
	/**
	 * Current state, one of TTL, IVENT, KEY or CLICK, checked on each pass of run.
	 */
	int iveflag;
	 final int TTL=0;
	 final int IVENT=1;
	 final int KEY=2;
	 final int CLICK=3;


	 public AppletPanel()
	 {
		 charimg=new Image[3];
		 iveimg=new Image[6];
		 width=800;
		 height=600;
		 bt=new JButton[3];
		 bth=new JButton("キャッチ！");bthi=0;
		 clickme=new JButton("●");

		 //ターン初期化
		 ivecount= new int[3];
		 charcount= new int[3];
		 gameflag="";
		 charflag=0;
		 //ファイル読込
		 ds=new BufferedReader[3];

		 //テキスト表示
		 txt="";
		 maetxt="";
		 fontsize=30;
		 fontl=40;
		 fontt=45;
		 line_max=18;

		 //スレッド
		 ranflag=true;
		 loadflag=false;
		 tracker= new MediaTracker(this);
	 }


	 public void init(String title)
	 {
		 sys("[init]"+title+"^^^^^^^^^^^^^^^^^^^^^^^");
		 //初期化
		 loadflag=true;
		 // With no layout manager every child is placed by setBounds.
		 setLayout(null);
		 bt[0]= new JButton("チチシ");
		 bt[1]= new JButton("ディオ");
		 bt[2]= new JButton("フール");
		 int n=0;
		 int hi=100;

		 //パーツ
		 add(bth);
		 bth.setOpaque(false);
		 bth.setBounds(1,n,100,hi);
		 // Stacks the buttons in a 100-pixel column at the left: bth at y 0, then bt at 100, 200
		 // and 300, because n grows before each use.
		 for(int i=0;i<3;i++)
		 {
		 bt[i].setOpaque(false);
		 add(bt[i]);
		 bt[i].setBounds(1,n+=hi,100,hi);
		 }
		 add(clickme);
		 clickme.setOpaque(false);
		 clickme.setBounds(width-50,height-50,50,50);


		 //panel設定
		 pn=new panel(width,height);
		 pn.setOpaque(false);
		 add(pn);
		 // Must follow add(pn), since the buffer's createImage needs a displayable component.
		 pn.pset();//ダブルバッファ用
		 pn.setBackground(new Color(255,255,255,0));
		 pn.setBounds(1,1,width,height);
		 Font font=createFont("mogihaPen.ttf");
		 // Sets the size-30 font on the buffer's graphics once; all text drawn later uses it.
		 pn.paintFont(font.deriveFont((float)fontsize));

		 //イメージ
		 ttlimg=getImage("img/ttl.jpg");
		 bakimg=getImage("img/bak.jpg");
		 tracker.addImage(ttlimg,0);
		 tracker.addImage(bakimg,1);
		 // Waits for the title and background pictures so the first title frame is complete.
		 try {
			    tracker.waitForAll();
			} catch (InterruptedException e) {
			    //何もしない。
			}
			
		 //ゲーム開始
		
		 fr= new filereadme("txt/",KAKU);
		 for(int i=0;i<3;i++)
		 {
			 bt[i].addActionListener(this);
		 }
		 bth.addActionListener(this);
		 clickme.addActionListener(this);
		 // Puts the game into title state with clickme showing before the loop thread starts.
		 end_start();
	     tr=new Thread(this); //最初にvisualがパックされた後にスレッド割り当て。
		 tr.start();
		 // Releases run's loading loop.
		 loadflag=false;
	 }

	 /****イベントクラス*****/
	 public void actionPerformed(ActionEvent e)
	 {
		 loadflag=true;
		 for(int i=0;i<3;i++)
		 {
			 	if (e.getSource()==bt[i])
				 {
			 		// Once a character has had 6 scenes, its button leads to the end event instead.
			 		if(charcount[i]>=6)
			 		{
			 			imgset("3");
			 			ivestt("endive");
			 			return;
			 		}
					 sys("[BUTTON][bt[x]]x:"+i+"/charcount++"+charcount[i]);
					 charflag=i;
					 charcount[charflag]++;
					 for(int n=0;n<3;n++) bt[n].setVisible(false);
					 // Example: button 1 pressed a second time gives charcount[1]=2, picture
					 // img/1.jpg and script "12".
					 imgset(charflag+"");
					 ivestt(charflag+""+charcount[charflag]);
					 break;
				 }
		 }

		 // Example: with charflag 2, the first catch makes ivecount[2]=1, loads picture "i0" and
		 // starts script "i21".
		 if(e.getSource()==bth)
		 {
			 bth.setVisible(false);
			 count++;
			 ivecount[charflag]++;
			 sys("[BUTTON][bth]charflag:"+charflag+"/ivecount:"+ivecount[charflag]+"/count:"+count);
			 gameflag=maetxt;
			 imgset("i"+String.valueOf(ivecount[charflag]-1));
			 ivestt("i"+String.valueOf(charflag)+String.valueOf(ivecount[charflag]));
		 }
		 else if(e.getSource()==clickme)
		 {
		 clickme.setVisible(false);
			 // On the title a click switches to the background picture and starts script "opn"; in
			 // CLICK state it lets run draw the next page.
			 if(iveflag == TTL)
			 {
				 sys("[BUTTON][clickme]TTL");
				 pn.setImage(bakimg);
				 ivestt("opn");
			 }
			 else if(iveflag == CLICK)
			 {
				 sys("[BUTTON][clickme]CLICK");
				 iveflag=IVENT;
			 }
		 }
		 loadflag=false;
	 }

	 /*******スレッドclass********/
	 public void end_start()
	 {
		 // Clears all counters for a new play; used at startup and by the ">ending" script
		 // command.
		 sys("[end_start]---------------------------------");
		 pn.setImage(ttlimg);
		 count=0;
		 for(int i=0;i<3;i++)
		 {
			 bt[i].setVisible(false);
			 ivecount[i]=0;
			 charcount[i]=0;
		 }
		 bth.setVisible(false);
		 clickme.setVisible(true);
		 iveflag=TTL;
		 sys("[end_start] ok ---------------------------------");
	 }
	 
	public synchronized  void run()
	{
		// Spins without sleeping, flashing "Now Loading" in random reds; checkAll(true) also
		// starts loading any tracked pictures.
		while(loadflag==true||tracker.checkAll(true)==false)//ロードが終わってない場合済むまでループ
		{
        sys("loading...");
		pn.paintString("Now Loading", 10, 10, new Color(random(255),0,0));
		}

		// The label lets script commands jump straight back to the state checks, skipping the 100
		// ms sleep.
		mainloop:
		while(ranflag==true)
		{
		//タイトル画面
		if(iveflag == TTL)
		{
			//タイトル表示
			sys("show title ... ");
			pn.paintImage();
			// Redraws 10 stars in random colours (components 1–200) at random points (x 0–699, y
			// 0–499) each pass, so they jump every 100 ms.
			for(int i=0;i<10;i++)
			{
				int r=random(200)+1;
				int g=random(200)+1;
				int b=random(200)+1;
				Color clr=new Color(r,g,b);
				int wp=random(700);
				int hp=random(500);
				sys("wp:"+wp+", hp:"+hp);
				pn.paintString("★", wp, hp, clr);
			}
			pn.p();
			sys("show title ok...");
		}
		//イベント
		 else if(iveflag == IVENT)
		 {
			 sys("....show event...:"+iveflag);
			 pn.paintImage();
			 // A page holds up to 8 lines.
			 for(int line=0;line< 8;line++) {
				 txt=maetxt;

				 // Example: a 25-character text shows its first 18 characters and keeps the last 7
				 // in maetxt for the next line.
				 if(txt.length() > line_max)
				 {
					maetxt=txt.substring(line_max);
					txt=txt.substring(0,line_max);
				 } else {
					 maetxt=fr.readLine();
				 }

				 sys("[ivent] in puls "+txt+"/ "+txt.length());
				 // Script end: the choice buttons come back only after a catch press, and run
				 // waits in KEY state.
				 if(txt.equals(fr.getEnd())) {
					 if (!gameflag.equals(""))
					 {
						 for(int i=0;i<3;i++) bt[i].setVisible(true);
					 };
					 iveflag=KEY;
					 sys("breal... ive:"+iveflag);
					 continue mainloop;
				 }else if(txt.indexOf("+")>=0)//イメージ表示
				 {
					 imgset(txt.substring(1,txt.length()));
					 sys("breal... ive:"+iveflag);
					continue mainloop;
				 }
				 else if(txt.indexOf(">") >= 0) {
					 String jdg=txt.substring(1,txt.length());
					 sys("breal... ive:"+iveflag);
					 sys("[ivent]---------------jdg:"+jdg);
						if(jdg.equals("game")) gamestt();
					 	else if(jdg.equals("button")) heartstt();
					 	else if(jdg.equals("endflag")) ending();
					 	else if(jdg.equals("ending")) end_start();
					 	else ivestt(jdg);
					continue mainloop;
				 }

				 // Each character is drawn four times, one pixel off, in pale colours, then on top
				 // in blue that deepens along the line (i=10 gives 0,0,80); the repaint and 3 ms
				 // pause per character make the text type out.
				 for (int i = 0; i < txt.length(); i++) {
					 int x=50+i*fontl;
					 int y=250+line*fontt;
					 int col=i*8;
					 if(col>0xfe) col=0xfe;

					 pn.paintSet(new Color(200,200,240));
					 pn.paintString(txt.substring(i, i + 1), x+1, y);
					 pn.paintSet(new Color(205,205,255));
					 pn.paintString(txt.substring(i, i + 1), x, y+1);
					 pn.paintSet(new Color(200,200,240));
					 pn.paintString(txt.substring(i, i + 1), x-1, y);
					 pn.paintSet(new Color(205,255,205));
					 pn.paintString(txt.substring(i, i + 1), x, y-1);
					 pn.paintSet(new Color(0,0,col));
					 pn.paintString(txt.substring(i, i + 1), x, y);
					 pn.p();
					 try {
						 Thread.sleep(3);
					 } catch (InterruptedException e) {
						 System.out.println(e);
					 }
				 }
				 // Ends the page early when the pending text is the end marker, a command or
				 // empty; an empty one is replaced by the next script line first.
				 if(maetxt.equals(fr.getEnd())||maetxt.indexOf(">") >= 0||maetxt.length()<=0)
				 {
					 if(maetxt.length()<=0)
					 {
						maetxt=fr.readLine();
					 }
					 sys("[ivent]>>>>> next papa");
					 sys("breal... ive:"+iveflag);
					 break;
				 }
			 }
			 // After a page, run waits in CLICK state for clickme, showing catch too while catch
			 // mode runs.
			 if(bthi>=1) bth.setVisible(true);
			 clickme.setVisible(true);
			 iveflag=CLICK;
			 sys("breal... ive:"+iveflag);
		 }
		 else if(iveflag == KEY)
		 {
			// KEY state loops without sleeping until a choice button changes the state.
			pn.paintString("PUSH KEY!", width/2, height/2, new Color(0,0,0));
			pn.p();
			continue;
		}
		 else if(iveflag == CLICK)
		 {
			 // bthi grows once per 100 ms pass, so heart mode ends after about five seconds.
			 if(bthi>50)
			 {
				 heartend();
				 continue;
			 }
			 else if(bthi>=1)
			 {
				 bthi++;
			 }


		 }

	 	//スリープ
		 try {
			 Thread.sleep(100);
		 } catch (InterruptedException e) {
			 System.out.println(e);
		 }
	 }
	}

	 //エンディング
	 void ending()
	 {
		 // Example: count 5 with ivecount {1,3,1} gives a maximum of 3, matching DIO, so end1
		 // plays; ties go to TIT, then DIO, then FUL, and fewer than 5 catches give end3.
		 sys("[ending]"+count+" >= "+COUNTMAX);
		 if(count>=COUNTMAX)
		 {
			 if(ivecount[TIT]==ivewhat())
			 {
				 imgset("end0");
				 ivestt("end0");
			 }else if(ivecount[DIO]==ivewhat())
			 {
				 imgset("end1");
				 ivestt("end1");
			 }else if(ivecount[FUL]==ivewhat())
			 {
				 imgset("end2");
				 ivestt("end2");
			 }
		 }else
		 {
			 imgset("3");
			 ivestt("end3");
		 }
	 }

	 //画像set
	 void imgset(String s)
	 {
		 // Loads img/<s>.jpg (or the fallback) and tracks it under ID 0 without waiting for it.
		 loadflag=true;
		 System.out.println("[imgload]"+s);
		 bakimg=getImage("img/"+s+".jpg");
		 tracker.addImage(bakimg,0);
		 pn.setImage(bakimg);
		 loadflag=false;
	 }

	 //いちばん高い子算出
	 int ivewhat()
	 {
		 return Math.max(ivecount[TIT], Math.max(ivecount[DIO], ivecount[FUL]));
	 }

	 //ハートstart
	 void heartstt()
	 {
		 sys("[heartstt]");
		 // Starting at 1 makes the CLICK state count passes until heartend.
		 bthi=1;
	 }
	 //ハートend
	 void heartend()
	 {
		 sys("[heartend]");
		 bthi=0;
		 bth.setVisible(false);
	 }
	 //項目start
	 void gamestt()
	 {
		 // Shows the three choice buttons and holds run in KEY state until one is pressed.
		 loadflag=true;
		 sys("[gamestt]");
		 bthi=0;
		 for(int i=0;i<bt.length;i++)
		 {
			 bt[i].setVisible(true);
		 }
		 clickme.setVisible(false);
		 bth.setVisible(false);
		 iveflag=KEY;
		 loadflag=false;
	 }
	 //イベントstart
	 void ivestt(String s)
	 {
		 // Opens the script and primes maetxt with its first line, which run shows first in IVENT
		 // state.
		 loadflag=true;
		 sys("[ivestt]"+s+KAKU);
		 bthi=0;
		 for(int i=0;i<bt.length;i++)
		 {
			 bt[i].setVisible(false); //ボタンを消し
		 }
		 bth.setVisible(false);
		 clickme.setVisible(true);
		 //ファイルオープン
			 fr.openFile(s);
			 //会話開始
			 txt="";
			 maetxt=fr.readLine(); //読み込み
			 iveflag=IVENT;//ループ表示を変更
		 loadflag=false;
	 }
	 //イベントend
	 void iveend()
	 {
		 // Shows the choice buttons and hides the others without changing iveflag.
		 sys("[iveend]");
		 //ゲームstart
			 for(int i=0;i<bt.length;i++)
			 {
				 bt[i].setVisible(true);
			 }
			 bth.setVisible(false);
			 clickme.setVisible(false);
	 }

	 //文字の表示用
	 void sys(String s)
	 {
		 System.out.println("[main]"+s);
	 }

	 //ランダム
	int random(int s)
	{
			// For positive s gives 0 to s−1.
			return (int) (Math.random()*s);
	}

	int random()
	{
			return (int) (Math.random() * 100);
	}

		/**
		 * The file is looked up next to this class; reading or format errors print a trace and
		 * give null.
		 */
		private Font createFont(String file) {

	        Font customFont = null;
	        InputStream is = null;
	        try {
	            is = this.getClass().getResourceAsStream(file);
	            customFont = Font.createFont(Font.TRUETYPE_FONT, is);
	            is.close();
	        } catch (IOException e) {
	            e.printStackTrace();
	        } catch (FontFormatException e) {
	            e.printStackTrace();
	        }

	        return customFont;
	    }

		private Image getImage(String fp)
		{
			ClassLoader loader = this.getClass().getClassLoader();
			// The class loader resolves the path from the classpath root.
			URL file=loader.getResource(fp);
			sys("image read:"+fp+"("+(file!=null)+")");

			// A missing image falls back to img/none.jpg.
			if(file==null) {fp="img/none.jpg";sys(" file is none :"+fp);file=loader.getResource(fp);}
			return new ImageIcon(file).getImage();
		}

	
	 
}
