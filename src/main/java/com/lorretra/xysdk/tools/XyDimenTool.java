/*
 * Generates screen-size-specific copies of the SDK's dimension resource file. gen reads
 * values/xysdk_dimens.xml line by line and feeds every line into eight builders, one per target
 * qualifier folder. Lines holding a closing dimen tag get their number scaled by that target's
 * factor and rounded, while all other lines are copied as they are. After the whole input is read,
 * five builders are printed to standard output and every builder's text is written over its
 * matching file through writeFile; main only runs gen.
 */
package com.lorretra.xysdk.tools;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

public class XyDimenTool {
    /**
     * This path is relative, so it is resolved against the process working directory and the tool
     * has to be started from the folder that contains the sdk module.
     */
    private static final String PROJECT_PATH ="./sdk/src/main/res/";

    public static void gen(){
        BufferedReader bufReader = null;
        File fpath = new File(PROJECT_PATH+"values/xysdk_dimens.xml");

        StringBuilder s360 = new StringBuilder();
        StringBuilder s480 = new StringBuilder();
        StringBuilder s600 = new StringBuilder();
        StringBuilder s720 = new StringBuilder();
        StringBuilder s800 = new StringBuilder();
        StringBuilder s820 = new StringBuilder();

        StringBuilder s300Port = new StringBuilder();
        StringBuilder s480Port = new StringBuilder();


        try {
            System.out.println("生成不同分辨率：");
            // A missing source file throws FileNotFoundException here; it is printed and nothing
            // is generated.
            bufReader = new BufferedReader(new FileReader(fpath));
            String strtmp = null;

            while((strtmp=bufReader.readLine())!=null){
                System.out.println(strtmp);

                // Only a line containing the closing tag is treated as a dimen entry, and its
                // opening tag, value and unit must all sit on that same line for the index
                // arithmetic below to hold.
                if(strtmp.contains("</dimen>")){
                    int i = strtmp.indexOf(">");
                    int j = strtmp.indexOf("</dimen>");
                    int k = strtmp.lastIndexOf("<");
                    // The line is cut into three pieces: pfx runs through the first '>', sfx
                    // starts two characters before the last '<' so it carries a two-letter unit
                    // plus the closing tag, and data is the number between them. For <dimen
                    // name="a">16dp</dimen> this gives pfx <dimen name="a">, data 16 and sfx
                    // dp</dimen>.
                    String pfx=strtmp.substring(0,i+1);
                    String sfx=strtmp.substring(k-2);
                    String data = strtmp.substring(i+1,j-2);
                    // A value that is not a plain number throws NumberFormatException, which
                    // neither catch block handles, so gen stops before any output file is written.
                    Float aFloat = Float.valueOf(data);
                    // Any line containing the text 1600 anywhere, its name included, takes this
                    // branch with its own factors for the sw360, sw600 and sw480 outputs.
                    if(strtmp.contains("1600")){
                        //s360
                        s360.append(pfx);
                        // Math.round rounds half up to a whole number, so every scaled output
                        // loses its fraction; an input of 20 becomes 15 here.
                        double v = aFloat* 0.75;
                        s360.append(Math.round(v));
                        s360.append(sfx).append("\n");
                        //s600
                        s600.append(pfx);
                        s600.append(Math.round(aFloat * 0.6));
                        s600.append(sfx).append("\n");
                        //s480
                        s480.append(pfx);
                        s480.append(Math.round(aFloat * 0.7));
                        s480.append(sfx).append("\n");
                    }else if(strtmp.contains("text_size_new")
                            ||strtmp.contains("ticket")
                            ||strtmp.contains("gift")

                            ){
                        //s360
                        s360.append(pfx);
                        s360.append(Math.round(aFloat * 0.8));
                        s360.append(sfx).append("\n");
                        //s600
                        s600.append(pfx);
                        s600.append(Math.round(aFloat * 0.65));
                        s600.append(sfx).append("\n");
                        //s480
                        s480.append(pfx);
                        s480.append(Math.round(aFloat * 0.75));
                        s480.append(sfx).append("\n");
                    }
                    else {
                        //s360
                        s360.append(pfx);
                        s360.append(Math.round(aFloat * 0.8));
                        s360.append(sfx).append("\n");
                        //s600
                        s600.append(pfx);
                        s600.append(Math.round(aFloat * 0.8));
                        s600.append(sfx).append("\n");
                        //s480
                        s480.append(pfx);
                        s480.append(Math.round(aFloat * 0.8));
                        s480.append(sfx).append("\n");
                    }
                    //s720
                    s720.append(pfx);
                    s720.append(Math.round(aFloat * 0.7));

                    s720.append(sfx).append("\n");


                    //s800
                    s800.append(strtmp).append("\n");

                    //s820
                    s820.append(strtmp).append("\n");

                    //s300port
                    s300Port.append(pfx);
                    // The sw300dp-port output scales by 0.6 and the sw480dp-port one below by 0.8,
                    // while the sw800dp and w820dp outputs above receive the entry line unchanged.
                    s300Port.append(Math.round(aFloat * 0.6));
                    s300Port.append(sfx).append("\n");

                    Math.round(aFloat * 0.7);
                    //s480port
                    s480Port.append(pfx);
                    s480Port.append(Math.round(aFloat * 0.8));
                    s480Port.append(sfx).append("\n");

                }else{
                    // Lines without a closing dimen tag, for example the XML header, the resources
                    // tags or comments, go to every output untouched, so each generated file keeps
                    // the source's structure.
                    s360.append(strtmp).append("\n");
                    s480.append(strtmp).append("\n");
                    s600.append(strtmp).append("\n");
                    s720.append(strtmp).append("\n");
                    s800.append(strtmp).append("\n");
                    s820.append(strtmp).append("\n");

                    s300Port.append(strtmp).append("\n");
                    s480Port.append(strtmp).append("\n");
                }

            }
            // Closing here happens once reading is done; the finally block closes again, which has
            // no effect on an already closed BufferedReader.
            bufReader.close();
            System.out.println("<!--  s360 -->");
            System.out.println(s360);
            System.out.println("<!--  sw480 -->");
            System.out.println(s480);
            System.out.println("<!--  sw600 -->");
            System.out.println(s600);
            System.out.println("<!--  sw720 -->");
            System.out.println(s720);
            System.out.println("<!--  sw800 -->");
            System.out.println(s800);

            // Each target folder must already exist, since FileWriter does not create directories;
            // a missing one is reported inside writeFile and the remaining files are still
            // written.
            writeFile(PROJECT_PATH+"values-sw300dp-port/xysdk_dimens.xml",s300Port.toString());
            writeFile(PROJECT_PATH+"values-sw480dp-port/xysdk_dimens.xml",s480Port.toString());
            writeFile(PROJECT_PATH+"values-sw600dp-port/xysdk_dimens.xml",s480Port.toString());
            writeFile(PROJECT_PATH+"values-sw360dp/xysdk_dimens.xml",s360.toString());
            writeFile(PROJECT_PATH+"values-sw480dp/xysdk_dimens.xml",s480.toString());
            writeFile(PROJECT_PATH+"values-sw600dp/xysdk_dimens.xml",s600.toString());
            writeFile(PROJECT_PATH+"values-sw720dp/xysdk_dimens.xml",s720.toString());
            writeFile(PROJECT_PATH+"values-sw800dp/xysdk_dimens.xml",s800.toString());
            writeFile(PROJECT_PATH+"values-w820dp/xysdk_dimens.xml",s820.toString());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            if(bufReader!=null){
                try {
                    bufReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }


    public static void writeFile(String filename,String w)
    {
        // Opening the FileWriter truncates an existing file, and println adds a line break after
        // text that already ends with one, so each output ends with an empty line.
        PrintWriter out= null;
        try {
            out = new PrintWriter(new BufferedWriter(new FileWriter(filename)));
            out.println(w);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // out stays null when opening fails, leaving nothing to close; PrintWriter swallows write
        // errors, so only a failure to open is reported.
        if (out != null) {
            out.close();
        }
    }

    public static void main(String[] args) {
        gen();
    }
}
