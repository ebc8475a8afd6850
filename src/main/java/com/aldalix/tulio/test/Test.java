/*
 * Runs the library end to end: gold rows from mygold.csv and result rows from myres.csv, split on
 * tabs, are persisted through their managers. The two stores are then evaluated against each other
 * with MyEvaluation, and the Elastic client is closed.
 */
package com.aldalix.tulio.test;

import com.aldalix.tulio.ElasticClient;
import com.aldalix.tulio.goldstandard.GoldStandardManager;
import com.aldalix.tulio.results.ResultManager;
import com.aldalix.tulio.statistics.SatatistcisManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Test for tulio library. Reads the gold standard, the results and then
 * evaluates the results against the gold standard
 *
 */
public class Test {
    public static void main(String[] args) throws InterruptedException{
        readGoldStandard();
        readResults();        
        // Sleeping can throw InterruptedException, which is why main declares it.
        Thread.sleep(2000);
        testStatistics();        
        // Reached only if every step above returns normally; an exception earlier skips the close.
        ElasticClient.closeClient();
    }
        
    public static void testStatistics(){
	SatatistcisManager statisticsManager=new SatatistcisManager();
        statisticsManager.StatisticsIndex="statisticsindex";
        statisticsManager.init();
	MyEvaluation evaluation=new MyEvaluation();
	// Gold and result types are passed as fully qualified class names, so moving or renaming
	// MyGold or MyRes means updating these strings.
	statisticsManager.evaluateGoldStandard("com.aldalix.tulio.test.MyGold",
													   "com.aldalix.tulio.test.MyRes",evaluation);
    }
        
    public static void readGoldStandard(){
   
	BufferedReader br = null;
	
        GoldStandardManager goldManager=new GoldStandardManager();
        // init receives a blank MyGold; the result manager below instead gets separate init and
        // createMapping calls.
        goldManager.init(new MyGold("","",""));
        
	try {
		String sCurrentLine;
		// The path is relative to the working directory; a missing file raises
		// FileNotFoundException, an IOException, so the trace is printed and nothing is persisted.
		br = new BufferedReader(new FileReader("mygold.csv"));
		while ((sCurrentLine = br.readLine()) != null) {
			// The limit -1 keeps trailing empty columns, so "a\tb\t" gives three elements. A row
			// with fewer columns throws ArrayIndexOutOfBoundsException, which ends main.
			String[] res=sCurrentLine.split("\t", -1);
                        MyGold e= new MyGold(res[0],res[1],res[2]);
			goldManager.persist(e);                        
		}
	} catch (IOException e) {
		e.printStackTrace();
	} finally {
		try {
			// br is still null when opening the file failed, hence the check.
			if (br != null)br.close();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}
    }
    
    public static void readResults(){
   
	BufferedReader br = null;
	
        ResultManager resManager=new ResultManager();
        resManager.init();
        // The mapping is built from a blank MyRes before any row is persisted.
        resManager.createMapping(new MyRes("","","","",""));
        
	try {
		String sCurrentLine;
		br = new BufferedReader(new FileReader("myres.csv"));
		while ((sCurrentLine = br.readLine()) != null) {
			// Trailing empty columns are kept; a row with fewer than five columns throws
			// ArrayIndexOutOfBoundsException, which escapes the IOException handler.
			String[] res=sCurrentLine.split("\t", -1);
                        MyRes e= new MyRes(res[0],res[1],res[2],res[3],res[4]);
			resManager.persist(e);                        
		}
	} catch (IOException e) {
		e.printStackTrace();
	} finally {
		try {
			if (br != null)br.close();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}
    }
    
     
     public static void testSelection(){
        System.out.println("-----------");
        GoldStandardManager goldManager=new GoldStandardManager();
        // This manager gets no init call; only the index name is set before selectAll.
        goldManager.GoldStandardIndex="goldindex";
        
        Object[] arr=  goldManager.selectAll("com.aldalix.tulio.test.MyGold");
        
        System.out.println(arr.length);
        for (Object gol:arr){
            // The cast requires selectAll to return instances of the named class.
            MyGold g=(MyGold)gol;
            g.print();
        }
	
    }
    
}
