import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Reads a story file (UTF-8) into lines. When the lines are used up, readLine gives end.
 */
public class filereadme
{
	// readLine never gives a line that holds a line break, so no story line is this marker.
	public String end="\n";
	URL base;//nullならクラスローダーから読む
	String dir;
	String kaku;
	int width;//1行の文字数
	int lines;//行数
	volatile boolean loadf=false;
	ArrayList<String> buf=new ArrayList<String>();
	int pos=0;

	public filereadme(String dir,String kaku)
	{
		this(null,"",Integer.MAX_VALUE,Integer.MAX_VALUE,kaku,dir);
	}

	public filereadme(URL base,String id,int width,int lines,String kaku,String dir)
	{
		this.base=base;
		this.width=width;
		this.lines=lines;
		this.kaku=kaku;
		this.dir=dir;
	}

	public void openFile(String name)
	{
		loadfile(name);
	}

	public synchronized void loadfile(String name)
	{
		loadf=true;
		end();
		String path=dir+name+kaku;
		try {
			URL url=(base==null)?getClass().getClassLoader().getResource(path):new URL(base,path);
			if(url==null) throw new FileNotFoundException(path);
			BufferedReader br=new BufferedReader(new InputStreamReader(url.openStream(),StandardCharsets.UTF_8));
			String s;
			while(buf.size()<lines&&(s=br.readLine())!=null)
			{
				// A line longer than width goes on as further lines.
				for(;s.length()>width&&buf.size()<lines;s=s.substring(width)) buf.add(s.substring(0,width));
				if(buf.size()<lines) buf.add(s);
			}
			br.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		loadf=false;
	}

	public boolean load()
	{
		return loadf;
	}

	public synchronized String readLine()
	{
		return (pos<buf.size())?buf.get(pos++):end;
	}

	public String getEnd()
	{
		return end;
	}

	public synchronized void end()
	{
		buf.clear();
		pos=0;
	}
}
