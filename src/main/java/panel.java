/*
 * Gives an off-screen drawing surface: pset makes a width×height buffer image, the paint and Clear
 * methods draw into it through g2, and p() asks for a repaint so paintComponent copies the buffer
 * to the screen. pset has to run after the panel is displayable, since createImage gives null
 * before then, and before any drawing call.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;

import javax.swing.JPanel;

class panel extends JPanel {
	Image bak;//背景用に使う(変えるとき　変数残ったまんまはよくない)
    public Image image;//ダブルバッファ用
    public Graphics g2; //同上
    /**
     * Lets pset build the buffer only on its first call.
     */
    boolean flag=true;//同上
    int width;
    int height;

    public panel(int wi,int hi)
    {
   	  sys(wi+"/"+hi);
	  width=wi;
	  height=hi;

	return;  
    }
    
    public void pset()
    {
		sys("pset");
		if(flag) //最初だけ行う
		{
			flag=false;
			image=createImage(width,height);//作り直し
			g2=image.getGraphics();//作り直し
			// Graphics2Dの場合の設定
			Graphics2D g2d=(Graphics2D)g2; //Graphics変数にセットしないとメソッドが使えない仕様
			g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,RenderingHints.VALUE_TEXT_ANTIALIAS_ON);//アンチエイリアス
		}
    }

    public void setImage(Image image)
    {
    	bak=image;
    }
    
    public void paintString(String str,int x,int y)
    {
    	g2.drawString(str, x, y);
    }
    public void paintString(String str,int x,int y,Color col)
    {
    	g2.setColor(col);
    	g2.drawString(str, x, y);
    }
    public void paintImage()
    {
    	// Stretches the background to the whole panel size.
    	g2.drawImage(bak,0,0,width,height,this);
    }
    public void paintImage(Image im)
    {
    	g2.drawImage(im,0,0,width,height,this);
    }
    public void paintImage(Image im,int x,int y)
    {
    	g2.drawImage(im,x,y,this);
    }
    public void paintImage(Image im,int x,int y,int xs,int ys)
    {
    	g2.drawImage(im,x,y,xs,ys,this);
    }
    public void paintImage(Image im,int dx1,int dy1,int dx2,int dy2,int sx1,int sy1,int sx2,int sy2)
    {
    	g2.drawImage(im,dx1,dy1,dx2,dy2,sx1,sy1,sx2,sy2,this);
    }

    public void Clear(int sx,int sy,int x,int y)
    {
    	g2.fillRect(sx,sy,x,y);
    }
    public void Clear(int sx,int sy,int x,int y, Color col)
    {
    	g2.setColor(col);
    	g2.fillRect(sx, sy, x, y);
    }
    public void Clear(){ g2.fillRect(0, 0,width, height); }
    /**
     * Fills from (1,1) rather than the corner.
     */
    public void Clear(Color col){sys("color:"+col);g2.setColor(col);sys("w:"+width);sys("h:"+height); g2.fillRect(1,1,width,height); }
    public void paintSet(Color col)
    {
    	g2.setColor(col);//フォントセット
    }
    public void paintFont(Font fon)
    {
  	g2.setFont(fon);
    }
    
    public void p() {
  	  sys("[paint]");
        repaint();
    }

    @Override
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        // Draws whatever is in the buffer at that moment, at its own size.
        g.drawImage(image, 0, 0, this);
    }
    
    void sys(String str)
    {
    	// Drops every message, so this class prints nothing.
    	return;
    }
}
