/*
 * Runs a picture-and-text story applet: a title screen, scenes read line by line through fr, three
 * character buttons, a timed catch button and an ending chosen from how often each character's
 * catch button was pressed. Button handlers on the Swing event thread and the loop in run on a
 * separate thread share iveflag (the mode), txt and maetxt (current and next line) and the
 * counters. imgloadf is raised while handlers swap images or scene files, and run only shows "Now
 * Loading" while it is up. Handlers call ivestt to load a scene and enter IVENT; run draws one
 * paragraph and then waits in CLICK or KEY until a button changes the mode.
 */
import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;

import javax.swing.JApplet;
import javax.swing.JButton;

public class moto extends JApplet implements Runnable,ActionListener{
    Image ttlimg, bakimg;
    Image[] charimg=new Image[3];
	Image[] iveimg=new Image[6]; //FILEで絵を変える
	int width = 800;
	int height = 600;


	JButton bt[] = new JButton[3];
	JButton bth = new JButton("キャッチ！");
	/**
	 * 0 keeps the catch button hidden; heartstt sets 1, and each CLICK pass raises it until it
	 * passes 50, so the button lasts about 50 passes of 100 ms, roughly five seconds.
	 */
	int bthi=0;
	JButton clickme = new JButton("●");

	panel pn;
	/**
	 * Indexed by TIT, DIO and FUL; ending compares these to pick which ending scene plays.
	 */
	int[] ivecount = new int[3]; //イベントのカウント
	int[] charcount = new int[3]; //キャラ選択のカウント
	int count;

	/**
	 * ending needs at least this many catches in total, and a character picked more than this many
	 * times leads straight to the end scene.
	 */
	final int COUNTMAX = 5; //終章に移行するカウント値

    final int TIT = 0;
    final int DIO = 1;
    final int FUL = 2;

	int iveflag; //モード用
	final int TTL=0;
	final int IVENT=1;
	final int KEY=2;
	final int CLICK=3;

	String gameflag = "";
	int charf = 0;

	int bthtime;
	final int BTHMAX=100;


	filereadme fr;   //テキストファイル読み込み
    BufferedReader ds[] = new BufferedReader[3];
	final String KAKU=".dat";

	/**
	 * maetxt is read one line ahead of txt, so the loop knows a paragraph or file is ending before
	 * it draws txt.
	 */
	String txt="",maetxt="";
	int fontsize = 19; //文字サイズ
	int fontl = 24,fontt = 33;
	Thread tr;

	boolean loopf=true;
	boolean imgloadf = false;

	MediaTracker tracker = new MediaTracker(this);


	//■初期化処理■■■■■■■■■■■■
	public void init(){
	imgloadf=true;
	sys("[init]");

	getContentPane().setLayout(null); //レイアウト設定


	//GUIの設置
	bt[0] = new JButton("チチシ");
	bt[1] = new JButton("ディオ");
	bt[2] = new JButton("フール");
	int i,y,h;
	y=0;h=100;

	getContentPane().add(bth);
	bth.setOpaque(false);
	bth.setBounds(1,y,100,h);

 	// y grows by h before each setBounds, so the catch button sits at y 0 and the three character
 	// buttons at 100, 200 and 300.
 	for(i=0;i<3;i++){
	bt[i].setOpaque(false); //ボタン透明化
 	getContentPane().add(bt[i]);//ボタン配置
 	bt[i].setBounds(1,y=y+h,100,h);
	}
	getContentPane().add(clickme);
	clickme.setOpaque(false);
	clickme.setBounds(width-50,height-50,50,50);

	//パネル
    pn = new panel(width,height);
	pn.setOpaque(false);
    getContentPane().add(pn);
	pn.pset();
	pn.setBackground(new Color(255,255,255,0));
	pn.setBounds(1,1,width,height);



    // 画像をロード 画像は同期して読み込み
	ttlimg = getImage(getDocumentBase(),"img/ttl.jpg");
	bakimg = getImage(getDocumentBase(),"img/bak.jpg");
	tracker.addImage(ttlimg,0);
	tracker.addImage(bakimg,1);
 	try{
   		tracker.waitForAll();
	}catch(InterruptedException ex){
	}
	//fileread
	fr = new filereadme(getCodeBase(),"fr",30,1000,KAKU,"txt/");//ID,書き込む文字数,行数,拡張子,.dat前
	sys("[init]4");

	//addListener
	for(i=0;i<3;i++){
		bt[i].addActionListener(this);
	}
	bth.addActionListener(this);
	clickme.addActionListener(this);


	//inittext
	sys("[init]5");
	// Runs before the thread starts, so the first pass of run already finds TTL mode.
	end_start();

	//threadstart
	tr = new Thread(this);
	tr.start();
	// The thread starts while the flag is still up, so its first passes show the loading text
	// until here.
	imgloadf=false;
	}

	//■終了処理■ スレッドを止める
	public void destroy(){
	loopf=false;
	}


	//GUIaction■■■
	public void actionPerformed(ActionEvent ev){
	imgloadf=true;
		int i;
		for(i=0;i<3;i++){
		if(ev.getSource()==bt[i]){
			//charidxの制限　回数を超える場合はbt操作無意（終焉へ）
			if(charcount[i]>=COUNTMAX+1){imgset("3");ivestt("endive");return;}

			sys("[BUTTON][bt[x]]x:"+i+"/charcount++"+charcount[i]);

			charf=i;
			charcount[charf]++;
			int b1;for(b1=0;b1<3;b1++){bt[b1].setVisible(false);}//キャラ選択消去
			imgset(""+charf); //img:charf
			// Scene name is the character index followed by its pick count, e.g. picking DIO a
			// second time loads "12".
			ivestt(charf+""+charcount[charf]);
			break;
		}
		}
		//キャッチ押すごとに実行される
		if(ev.getSource()==bth){
			bth.setVisible(false);
			count++;
			ivecount[charf]++;
			sys("[BUTTON][bth]charflag:"+charf+"/ivecount:"+ivecount[charf]+"/count:"+count);

			gameflag = maetxt;
			// First catch with character 0 shows image i0 and loads scene i01, since the image
			// number is one lower.
			imgset("i"+String.valueOf(ivecount[charf]-1)); //img:i0,i1,i2
				//画像ロード番号は1少なくなる
			ivestt("i"+String.valueOf(charf)+String.valueOf(ivecount[charf])); //ivecount:0始まり中味は1始まり

		}
		else if(ev.getSource()==clickme){
			clickme.setVisible(false);
			if(iveflag==TTL){
					sys("[BUTTON][clickme]TTL");
					pn.paintFont(new Font("ＭＳ 明朝", Font.PLAIN, fontsize));
					pn.setImage(bakimg);
					ivestt("opn");
			}
			else if(iveflag==CLICK){
					sys("[BUTTON][clickme]CLICK");
					// maetxt still holds the next unread line, so IVENT resumes reading where the
					// last paragraph stopped.
					iveflag=IVENT;
			}
		}
	imgloadf=false;
	}



	//END★タイトルへスタート★
	public void end_start(){
	sys("[end_start]");
	pn.setImage(ttlimg);
	int i;count=0;
	for(i=0;i<bt.length;i++){bt[i].setVisible(false); ivecount[i]=0; charcount[i]=0;} 	//リセット

	bth.setVisible(false);
	clickme.setVisible(true);
	iveflag = TTL;
	}



	public void run(){
	//メインループ■■■■■■■■■
	while(loopf){
		try{
			//ロード中の表示
			while(imgloadf||fr.load()||!tracker.checkAll(true)){
				pn.paintString("Now Loading",10,10,new Color(random(255),0,0));
			}
			// The label lets the reading loop below leave the whole switch, not just the inner
			// while.
			mode:
			switch(iveflag){
				case TTL:
					pn.paintImage();//背景
					pn.paintString("--- 純粋 ----",300+random(10),300+random(10),
					new Color(random(255),random(255),random(255)));
					pn.p();
				break;
				case IVENT: //txt読み込み
					int  line=0,idx;
					sys("[ivent] in ");
					pn.paintImage();
					while(line<10){
					while(fr.load()){} //ロード中
					txt = maetxt; //1行前をtxtにする
					maetxt = fr.readLine();
					sys("[ivent] in puls "+txt+"/ "+txt.length());
					// At the end marker the choice buttons come back only if gameflag was set by a
					// catch; either way the file is closed and the loop waits in KEY.
					if(txt.equals(fr.end)){
						if(!gameflag.equals("")){//キャラ選択ボタンを再表示
							int j;
							for(j=0;j<3;j++){
								bt[j].setVisible(true);
							}
							fr.end();
						}
						else if(gameflag.equals("")){fr.end();
						}
						iveflag=KEY;
						break mode;
					}
					// Any line containing "+" switches the image named by everything after its
					// first character; iveflag stays IVENT, so the next pass keeps reading.
					if(txt.indexOf("+")>=0){//画像切り替え行
						imgset(txt.substring(1,txt.length()));
						break mode;
					}
					// Four names are handled here; any other name after the first character is
					// loaded as a scene file.
					if(txt.indexOf(">")>=0){//イベント制御行
						String jdg = txt.substring(1,txt.length());
						sys("[ivent]---------------jdg:"+jdg);
						if(jdg.equals("game")){gamestt();break mode;}//ゲーム（ボタンを押せ）
						else if(jdg.equals("button")){heartstt();break mode;} //ハート出現
						else if(jdg.equals("endflag")){ending();break mode;} //回数カウントによって処理移動
						else if(jdg.equals("ending")){end_start();break mode;} //開始画面に戻る
						//ivedat読み込み
						ivestt(jdg);
						break mode;
					}

					//1文字ずつ縁取りして描画
					for(idx=0;idx<txt.length();idx++){

						int x = 50 + idx*fontl,y = 250 + line*fontt;
						// Four light copies offset by one pixel form an outline before the dark
						// copy; its blue rises by 8 per character.
						pn.paintSet(new Color(200,200,240));
						pn.paintString(txt.substring(idx,1+idx),x+1,y);
						pn.paintSet(new Color(205,205,255));
						pn.paintString(txt.substring(idx,1+idx),x,y+1);
						pn.paintSet(new Color(200,200,240));
						pn.paintString(txt.substring(idx,1+idx),x-1,y);
						pn.paintSet(new Color(205,255,205));
						pn.paintString(txt.substring(idx,1+idx),x,y-1);
						pn.paintSet(new Color(0,0,idx*8));
						pn.paintString(txt.substring(idx,1+idx),x,y);
						pn.p();
					Thread.sleep(10);}

					// A paragraph ends before an end marker, a control line or an empty line; an
					// empty line is consumed here so it is never drawn.
					if(maetxt.equals(fr.end)
					||maetxt.indexOf(">")>=0||maetxt.length()<=0){//段落の終わり
							if(maetxt.length()<=0){maetxt=fr.readLine();}

							sys("[ivent]>>>>> next papa");
							break;
					}
					line
					++;}
					// After a paragraph the catch button shows only while a heart is active, and
					// clickme resumes the story.
					if(bthi>=1){bth.setVisible(true);}
					clickme.setVisible(true);
					iveflag=CLICK;
				Thread.sleep(100);break;

				case KEY://GUI click待ち
						pn.paintString("PUSH KEY!", width/2,height/2, new Color(0,0,0));
						pn.p();
				break;
				case CLICK://GUI click待ち
					// heartend resets bthi to 0, which stops the count until heartstt runs again.
					if(bthi>50){heartend();}
					else if(bthi>=1){bthi++;}
				break;

			default:break;
			}
			Thread.sleep(100);
	}catch(InterruptedException ie){}
	}
	return;
}
	void ending(){
	sys("[ending]"+count+" >= "+COUNTMAX);
	if(count>=COUNTMAX){//キャッチ回数が規定値以上の場合
		// ivewhat returns the highest count, not an index, so ties go to TIT, then DIO, then FUL;
		// counts 2, 3, 0 give end1.
		if(ivecount[TIT]==ivewhat()){imgset("end0"); ivestt("end0");} //dat img
		else if(ivecount[DIO]==ivewhat()){imgset("end1"); ivestt("end1");}
		else if(ivecount[FUL]==ivewhat()){imgset("end2");ivestt("end2");}
	} else{//回数不足
		// Fewer than COUNTMAX catches in all gives end3 regardless of character.
		imgset("3");
		ivestt("end3");
	}
}

void imgset(String impath){
	imgloadf=true;
	System.out.println("[imgload]"+impath);
 	bakimg = getImage(getDocumentBase(),"img/"+impath+".jpg"); //bakimg読み込み
	// Tracker id 0 is checked by run's checkAll, so the loop waits until this image arrives.
	tracker.addImage(bakimg,0);
	pn.setImage(bakimg);
imgloadf=false;
}


//■現時点で最大値を取ったフラグ番号を返す■
	int ivewhat(){
		//3つの中で1番数値の高い数
	return	Math.max(ivecount[TIT] , Math.max(ivecount[DIO], ivecount[FUL]));
}

void heartstt(){
	sys("[heartstt]");
	bthi=1;
}
void heartend(){
	sys("[heartend]");
	bthi=0;
	bth.setVisible(false);
}

void gamestt(){
imgloadf=true;
	sys("[gamestt]");
	bthi=0;
	int j;
	for(j=0;j<bt.length;j++){
		bt[j].setVisible(true);
	}
	clickme.setVisible(false);
	bth.setVisible(false);
	iveflag=KEY;
imgloadf=false;
}

/**
 * Every scene change hides the choice and catch buttons and cancels any heart before loading
 * datnam.
 */
void ivestt(String datnam){
imgloadf=true;
	sys("[ivestt]"+datnam+KAKU);
	bthi=0;
	int j;
	for(j=0;j<bt.length;j++){
		bt[j].setVisible(false);
	}
	bth.setVisible(false);
	clickme.setVisible(true);
	fr.loadfile(datnam);
	// Blocks the calling thread until fr finishes, then primes maetxt with the first line so IVENT
	// starts with txt empty.
	while(fr.load()){}//読み込み完了を待つ
	txt="";maetxt=fr.readLine();
	iveflag = IVENT;
imgloadf=false;
}
void iveend(){
	sys("[iveend]");
	int j;
	for(j=0;j<bt.length;j++){
		bt[j].setVisible(true);
	}
	bth.setVisible(false);
	clickme.setVisible(false);
	fr.end();
}


void sys(String s){
	System.out.println("[main]"+s);}

/**
 * Returns 0 to n-1; random() is the same with n of 100.
 */
int random(int n){return(int)(Math.random()*n);}
int random(){return(int)(Math.random()*100);}



}
