/*
 * Checks filereadme's two ways of finding a file. The class-loader form reads a shipped story and
 * then gives the end marker on every further call. The URL form wraps and limits lines, and a
 * missing file yields the marker at once.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class filereadmeTest
{
	@Test
	public void classLoaderFormReadsAShippedStoryThenTheMarker() throws Exception
	{
		filereadme fr=new filereadme("txt/",".dat");
		fr.openFile("endive");
		for(String line:appletTest.story("endive")) assertEquals(line,fr.readLine());
		assertEquals(fr.getEnd(),fr.readLine());
		assertEquals(fr.end,fr.readLine());
	}

	@Test
	public void urlFormWrapsLongLinesAndStopsAtTheLineLimit() throws Exception
	{
		Path dir=Files.createTempDirectory("fr");
		Files.createDirectory(dir.resolve("txt"));
		// With width 3 and a limit of 4, the seven-character line gives あいう, えおか and き, xy fills
		// the fourth line, and zzz is dropped.
		Files.write(dir.resolve("txt/w.dat"),Arrays.asList("あいうえおかき","xy","zzz"),StandardCharsets.UTF_8);
		filereadme fr=new filereadme(dir.toUri().toURL(),"fr",3,4,".dat","txt/");
		fr.loadfile("w");
		assertFalse(fr.load());
		for(String line:List.of("あいう","えおか","き","xy")) assertEquals(line,fr.readLine());
		assertEquals(fr.end,fr.readLine());
	}

	@Test
	public void missingFileGivesTheMarkerAtOnce() throws Exception
	{
		filereadme fr=new filereadme("txt/",".dat");
		fr.openFile("nothere");
		assertEquals(fr.getEnd(),fr.readLine());
		filereadme url=new filereadme(appletTest.root().toUri().toURL(),"fr",30,1000,".dat","txt/");
		url.loadfile("nothere");
		assertEquals(url.end,url.readLine());
	}
}
