/*
 * Builds FFmpeg argument arrays: each static method fills a new String[] with inputs, options, a
 * filter graph and the output path, then returns it without running anything. Many filter graphs
 * are not written here but fetched by key through AppApplication.getvalue, so changing a look
 * means changing that stored value. Trims, speed changes and omits build their graphs inline from
 * the given times. Times arrive in milliseconds and are cut to whole seconds by integer division
 * before they reach the command line. Multi-input layouts read durations from Video objects to
 * choose whose audio is kept, and an mkv output path changes how audio is encoded.
 */
package com.callatra.videoeditor.utility;

import com.callatra.videoeditor.application.AppApplication;
import com.callatra.videoeditor.model.Video;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Holds only static builders and no state, so calls need no order. Returned arrays hold arguments
 * only, never the executable name, and the output path sits just before the trailing -hide_banner.
 */
public class VideoCommand {
    /*
*  This class has used to generate video specific FFMPEG command
* */
    public static String[] AddMusicCommand(String music, String videopath, String output) {

        // Input order fixes the stream indexes the stored graph refers to: 0 is the music, 1 the
        // video, 2 the lavfi anullsrc silence. anullsrc is an endless silent source, so -shortest
        // is what stops the output when the shortest stream ends.
        String[] command = new String[]{"-i", music, "-i", videopath, "-f", "lavfi", "-i", "anullsrc"
                , "-filter_complex",   AppApplication.getvalue("add_music_without_loop_filter")
                , "-shortest", "-preset", "ultrafast"
                , output ,"-hide_banner"};
        return command;
    }

    public static String[] BlackAndWhiteEffectCommand(String videopath, String output) {
        // Shared encode block: -r 30 forces 30 frames per second, -aspect 4:3 sets the display
        // aspect, -b 2097k sets the video bitrate, and -ab, -ac and -ar ask for 48 kb/s, two
        // channels and 22050 Hz audio. Unlike the colour effects below, this one writes H.264 with
        // libx264 and copies audio rather than encoding it.
        String[] command = new String[]{"-i", videopath, "-vf", AppApplication.getvalue("gray_image_filter_complex")
                , "-r", "30", "-aspect", "4:3", "-ab", "48000", "-ac", "2", "-ar", "22050"
                , "-b", "2097k", "-c:a", "copy", "-c:v", "libx264" ,"-preset", "ultrafast", output,"-hide_banner"};
        return command;
    }

    public static String[] BlurImageEffect(String input_path, String output_path, int value) {
        // value is appended twice, colon separated, after the stored prefix: value 5 gives the
        // prefix followed by 5:5. The stored text must therefore end exactly where those two
        // numbers belong.
        String[] cmd = new String[]{"-i", input_path, "-vf", AppApplication.getvalue("blur_image_filter_complex") + value + ":" + value ,"-preset", "ultrafast", output_path,"-hide_banner"};
        return cmd;
    }

    // Join two videos, normal and reversed
    public static String[]BooerangJoinCommand(String videopath1,String videopath2,String outputPath){
        // The stored graph gets the two files as inputs 0 and 1 and must define a [v] output
        // label, since only [v] is mapped. Because no audio is mapped, the joined file is silent.
        // -qscale 1 asks the mpeg4 encoder for its best fixed quality.
        String[] command = {"-y", "-i", videopath1, "-i", videopath2,"-filter_complex",
                AppApplication.getvalue("boomerang_filter")
                , "-map", "[v]", "-qscale", "1", "-c:v", "mpeg4", "-preset", "ultrafast",outputPath,"-hide_banner"};

        return command;
    }

    // Create reversed video
    public static String[]BoomerangReverseCommand(String videopath,String outputPath){
        // -y overwrites an existing output without asking. Only the video stream passes through
        // the stored reverse filter given to -vf.
        String[] cmd = new String[]{"-y", "-i",videopath,"-vf",AppApplication.getvalue("reverse_filter"),"-qscale","1","-c:v","mpeg4", "-preset", "ultrafast", outputPath,"-hide_banner"};
        return  cmd;
    }

    public static String[] BoomerangSpeedCommand(String boomerang,String output){
        // Same mpeg4 and -qscale 1 settings as the other boomerang steps, so the speed-adjusted
        // clip keeps matching quality.
        String[] cmd = new String[]{"-y", "-i", boomerang, "-filter:v", AppApplication.getvalue("boomerang_speed_filter")
                , "-qscale", "1", "-c:v", "mpeg4", "-preset", "ultrafast", output,"-hide_banner"};
        return  cmd;
    }

    // cofee image filter
    public static String[] CofeeImageCommand(String inputPath, String outputPath) {
        // The whole stored graph goes to -filter_complex as one argument; it must work with this
        // single input.
        String[] command = new String[]{"-i", inputPath, "-filter_complex", AppApplication.getvalue("cofee_image_filter_complex")
                , "-preset", "ultrafast", outputPath,"-hide_banner"};
        return command;
    }
    // cofee video filter
    public static String[] CoffeeEffectCommand(String videopath, String output) {
        // Reuses the shared encode block described at the gray effect, but writes video with the
        // mpeg4 encoder and encodes audio instead of copying it.
        String[] command = new String[]{"-i", videopath, "-vf", AppApplication.getvalue("cofee_video_filter_complex")
                , "-r", "30", "-aspect", "4:3", "-ab", "48000", "-ac", "2", "-ar", "22050"
                , "-b", "2097k", "-vcodec", "mpeg4" ,"-preset", "ultrafast", output,"-hide_banner"};
        return command;
    }

    // cold video Filter
    public static String[] ColdEffectCommand(String videopath, String output) {
        // Same mpeg4 encode block as the coffee effect; only the stored filter key differs.
        String[] command = new String[]{"-i", videopath, "-vf", AppApplication.getvalue("cold_video_filter_complex")
                , "-r", "30", "-aspect", "4:3", "-ab", "48000", "-ac", "2", "-ar", "22050"
                , "-b", "2097k", "-vcodec", "mpeg4", "-preset", "ultrafast", output,"-hide_banner"};
        return command;
    }

    public static String[] CutVideoCommand(long cutOfStart, String videopath, long CutEnd, String outputpath) {
        // -ss before -i seeks the input, and -t is read as a length counted from that point. For
        // cutOfStart 5500 and CutEnd 3200, the arguments are -ss 5 and -t 3 because integer
        // division drops the fractions. With both codecs set to copy, nothing is re-encoded.
        String[] command = new String[]{"-ss", (cutOfStart / 1000) + "", "-y", "-i", videopath, "-t", CutEnd / 1000 + "", "-vcodec", "copy", "-acodec", "copy", "-preset", "ultrafast", outputpath,"-hide_banner"};
        return command;
    }

    // dimond image filter complexity
    public static String[] DiamondImageCommand(String inputPath, String outputPath) {
        // Same shape as the other image commands; only the stored graph key differs.
        String[] command = new String[]{"-i", inputPath, "-filter_complex", AppApplication.getvalue("diamond_image_filter_complex")
                , "-preset", "ultrafast", outputPath,"-hide_banner"};
        return command;
    }

    //This method will extract frames from video
    public static String[] ExtractFrameCommand(String inputFile, int start, int end, String outputFile) {
        // -an drops audio and -r 1 writes one frame per second of the chosen span. Here -ss
        // follows -i, so it trims on output. start 2000 and end 10000 give -ss 2 -t 10, and -t is
        // a length, not an end time.
        String[] command = new String[]{
                "-y",
                "-i",
                inputFile,
                "-an",
                "-r",
                "1",
                "-ss",
                start / 1000 + "",
                "-t",
                end / 1000 + "", "-preset", "ultrafast",
                outputFile

        };
        return command;
    }



    // Four combine videos Mode
    public static String[] FourCombineVideoCommand(ArrayList<Video>videoList, String destpath) {
        // Layout graph for four inputs, fetched by key. It is expected to read inputs 0 to 3 in
        // list order.
        String filter = AppApplication.getvalue("four_filter_complex");

        // audio is mapped from the longest input
        ArrayList<Integer>duration=new ArrayList<>();
        // get(0) to get(3) throw IndexOutOfBoundsException when the list holds fewer than four
        // videos; entries past the fourth are ignored.
        duration.add(videoList.get(0).getDuration());
        duration.add(videoList.get(1).getDuration());
        duration.add(videoList.get(2).getDuration());
        duration.add(videoList.get(3).getDuration());

        // The largest of the four durations decides which input's audio gets mapped into the
        // result.
        int max_dur = Collections.max(duration);
        // For mkv the chosen audio track is copied unchanged. Other extensions leave audio to the
        // encoder FFmpeg picks by default for that container.
        if (Utils.getFileExtension(destpath).equals("mkv")){
            // Branches are checked in list order, so on a tie the lowest index wins. Durations 30,
            // 45, 45, 10 map input 1's audio.
            if (max_dur == videoList.get(0).getDuration()){

                // -shortest ends the file when its shortest output stream ends; -map 0:a takes
                // every audio stream of the first input.
                String[] command=new String[]{"-i",videoList.get(0).getVideopath(),"-i",videoList.get(1).getVideopath(),"-i",videoList.get(2).getVideopath()
                ,"-i",videoList.get(3).getVideopath(),"-filter_complex",filter,"-map","0:a","-c:a", "copy", "-c:v", "libx264",
                        "-shortest", "-preset", "ultrafast",destpath,"-hide_banner"};
                return  command;

            }else if (max_dur == videoList.get(1).getDuration()){

                String[] command=new String[]{"-i",videoList.get(0).getVideopath(),"-i",videoList.get(1).getVideopath(),"-i",videoList.get(2).getVideopath()
                        ,"-i",videoList.get(3).getVideopath(),"-filter_complex",filter,"-map","1:a","-c:a", "copy", "-c:v", "libx264",
                        "-shortest", "-preset", "ultrafast",destpath,"-hide_banner"};
                return  command;

            }else if (max_dur == videoList.get(2).getDuration()){

                String[] command=new String[]{"-i",videoList.get(0).getVideopath(),"-i",videoList.get(1).getVideopath(),"-i",videoList.get(2).getVideopath()
                        ,"-i",videoList.get(3).getVideopath(),"-filter_complex",filter,"-map","2:a","-c:a", "copy", "-c:v", "libx264",
                        "-shortest", "-preset", "ultrafast",destpath,"-hide_banner"};
                return  command;

            }else if (max_dur == videoList.get(3).getDuration()){
                String[] command=new String[]{"-i",videoList.get(0).getVideopath(),"-i",videoList.get(1).getVideopath(),"-i",videoList.get(2).getVideopath()
                        ,"-i",videoList.get(3).getVideopath(),"-filter_complex",filter,"-map","3:a","-c:a", "copy", "-c:v", "libx264",
                        "-shortest", "-preset", "ultrafast",destpath,"-hide_banner"};
                return  command;
            }

        } else {
            if (max_dur == videoList.get(0).getDuration()){

                String[] command=new String[]{"-i",videoList.get(0).getVideopath(),"-i",videoList.get(1).getVideopath(),"-i",videoList.get(2).getVideopath()
                        ,"-i",videoList.get(3).getVideopath(),"-filter_complex",filter,"-map","0:a","-c:v", "libx264",
                        "-shortest", "-preset", "ultrafast",destpath,"-hide_banner"};
                return  command;

            }else if (max_dur == videoList.get(1).getDuration()){

                String[] command=new String[]{"-i",videoList.get(0).getVideopath(),"-i",videoList.get(1).getVideopath(),"-i",videoList.get(2).getVideopath()
                        ,"-i",videoList.get(3).getVideopath(),"-filter_complex",filter,"-map","1:a","-c:v", "libx264",
                        "-shortest", "-preset", "ultrafast",destpath,"-hide_banner"};
                return  command;

            }else if (max_dur == videoList.get(2).getDuration()){

                String[] command=new String[]{"-i",videoList.get(0).getVideopath(),"-i",videoList.get(1).getVideopath(),"-i",videoList.get(2).getVideopath()
                        ,"-i",videoList.get(3).getVideopath(),"-filter_complex",filter,"-map","2:a","-c:v", "libx264",
                        "-shortest", "-preset", "ultrafast",destpath,"-hide_banner"};
                return  command;

            }else if (max_dur == videoList.get(3).getDuration()){

                String[] command=new String[]{"-i",videoList.get(0).getVideopath(),"-i",videoList.get(1).getVideopath(),"-i",videoList.get(2).getVideopath()
                        ,"-i",videoList.get(3).getVideopath(),"-filter_complex",filter,"-map","3:a","-c:v", "libx264",
                        "-shortest", "-preset", "ultrafast",destpath,"-hide_banner"};
                return  command;
            }

        }
        // Returned only if no branch matched max_dur; callers receive null rather than an array in
        // that case.
        return null;


    }

    /**
     * mFrameRate goes into -r as given. width and height go into scale, so 320 and 240 give
     * scale=320:240. start and end are milliseconds turned into a whole-second offset and a
     * length.
     */
    public static String[] GIFProcessCommand(String inputGif, String mFrameRate, int start, int end, int width, int height, String outputPath) {
        String[] command = new String[]{
                "-y",
                "-i",
                inputGif,
                "-r",
                mFrameRate,
                "-ss",
                start / 1000 + "",
                "-t",
                end / 1000 + "",
                "-vf",
                "scale=" + width + ":" + height, "-preset", "ultrafast",
                outputPath,"-hide_banner"
        };
        return command;
    }

    public static String[] GoldImageEffect(String inputPath, String outputPath) {
        // Same single-input image pattern, using the stored gold graph.
        String[] cmd = new String[]{"-i", inputPath, "-filter_complex", AppApplication.getvalue("gold_image_filter_complex"),"-preset", "ultrafast", outputPath, "-hide_banner"};
        return cmd;
    }

    // Green video Filter
    public static String[] GreneryEffectCommand(String videopath, String output) {
        // Shares the mpeg4 encode block; only the stored greenery filter differs.
        String[] command = new String[]{"-i", videopath, "-vf", AppApplication.getvalue("greenery_video_filter_complex")
                , "-r", "30", "-aspect", "4:3", "-ab", "48000", "-ac", "2", "-ar", "22050"
                , "-b", "2097k", "-vcodec", "mpeg4", "-preset", "ultrafast", output,"-hide_banner"};
        return command;
    }

    // Image LUMA
    public static String[] LumaImageEffect(String inputpath, String outputPath) {
        // Uses the stored luma graph through -filter_complex, in the same form as the other image
        // effects.
        String[] command = new String[]{"-i", inputpath, "-filter_complex", AppApplication.getvalue("luma_image_filter_complex")
                , "-preset", "ultrafast", outputPath,"-hide_banner"};
        return command;
    }

    // Mutes the whole video or only the part between startMute and endMute
    public static String[] MuteVideoCommand(String videoPath, String destPath, int startMute, int endMute, boolean isMuteAll) {
        String[] command;
        // The stored mute value fills one argument slot by itself, with no option flag before it,
        // so the stored text must be a complete FFmpeg option. Video is copied either way.
        if (isMuteAll)
            command = new String[]{"-y", "-i", videoPath, AppApplication.getvalue("mute_whole_filter"), "-vcodec", "copy", "-preset", "ultrafast", destPath,"-hide_banner"};
        else {
            // Builds an -af expression from the stored prefix, the two whole-second bounds and a
            // fixed tail. startMute 3000 and endMute 7800 give the prefix followed by
            // 3,7)':volume=0, so the stored prefix must open the bracket the tail closes.
            command = new String[]{"-y", "-i", videoPath, "-af", AppApplication.getvalue("mute_selected_filter") + (startMute / 1000) + "," + (endMute / 1000) + ")':volume=0", "-vcodec", "copy", "-preset", "ultrafast", destPath,"-hide_banner"};
        }
        return command;
    }

    // NEGATE VIDEO
    public static String[] NegateEffectCommand(String videopath, String output) {
        // Same mpeg4 encode block; the negate look comes from the stored filter.
        String[] command = new String[]{"-i", videopath, "-vf", AppApplication.getvalue("negate_video_filter_complex")
                , "-r", "30", "-aspect", "4:3", "-ab", "48000", "-ac", "2", "-ar", "22050"
                , "-b", "2097k", "-vcodec", "mpeg4", "-preset", "ultrafast", output,"-hide_banner"};
        return command;
    }

    // NOISE effect in video
    public static String[] NoiseEffectCommand(String videopath, int value, String ouputpath) {
        // value is spliced between the stored prefix and the fixed suffix :allf=u. For value 20
        // the filter reads prefix, then 20:allf=u, followed by the shared mpeg4 encode options.
        String[] command = new String[]{"-i", videopath, "-vf", AppApplication.getvalue("noise_filter_complex") + value + ":allf=u"
                ,"-r", "30", "-aspect", "4:3", "-ab", "48000", "-ac", "2", "-ar", "22050"
                , "-b", "2097k", "-vcodec", "mpeg4", "-preset", "ultrafast", ouputpath,"-hide_banner"};

        return command;
    }

    // Nosie Image
    public static String[] NoiseImageCommand(String inputPath, int value, String outputPath) {
        // Reads the same noise prefix key as the video command but closes it with a second stored
        // suffix, so changing the prefix affects both commands.
        String[] command = new String[]{"-i", inputPath, "-vf", AppApplication.getvalue("noise_filter_complex") + value + AppApplication.getvalue("noise_last_filter_complex")
                , "-preset", "ultrafast", outputPath,"-hide_banner"};
        return command;
    }

    public static String[] OmitVideoCommand(String videoPath, long start, long cutEnd, long cutDuration, String destPath) {
        // The local names do not follow their roles: end is the whole-second point where the first
        // kept part stops, startVideo is where the second kept part begins, and endVideo is where
        // it stops.
        long end = start / 1000;
        long startVideo = cutEnd / 1000;
        long endVideo = cutDuration / 1000;

        // Keeps 0 to end and startVideo to endVideo of both video and audio, resets each part's
        // timestamps to zero, then concatenates them as video/audio pairs in [a][c][b][d] order.
        // start 4000, cutEnd 9000 and cutDuration 20000 keep 0–4 s and 9–20 s, dropping 4–9 s. The
        // input needs an audio stream because [0:a] is referenced.
        String[] command = new String[]{"-i", videoPath,
                "-filter_complex", "[0:v]trim=start=0:end=" + end + ",setpts=PTS-STARTPTS[a];[0:v]trim=start=" + startVideo + ":end="+ endVideo+",setpts=PTS-STARTPTS[b];[0:a]atrim=start=0:end=" + end + ",asetpts=PTS-STARTPTS[c];[0:a]atrim=start=" + startVideo + ":end="+ endVideo+",asetpts=PTS-STARTPTS[d];[a][c][b][d]concat=n=2:v=1:a=1[e][f]"
                , "-map", "[e]", "-map", "[f]", "-strict", " -2 ", "-preset", "ultrafast", destPath,"-hide_banner"};
        return command;
    }

    // Paint effect on video
    public static String[] PaintEffectProcess(String videopath, String output) {
        // Same mpeg4 encode block with the stored paint filter.
        String[] command = new String[]{"-i", videopath, "-vf",  AppApplication.getvalue("paint_video_filter_complex")
                ,"-r", "30", "-aspect", "4:3", "-ab", "48000", "-ac", "2", "-ar", "22050"
                , "-b", "2097k", "-vcodec", "mpeg4", "-preset", "ultrafast", output,"-hide_banner"};
        return command;
    }

    public static String[] PinkyEffectProcess(String inputpath, String outputPath) {
        // Single-input image graph under the pink key; the output format follows outputPath's
        // extension.
        String[] command = new String[]{"-i", inputpath, "-filter_complex", AppApplication.getvalue("pink_image_filter_complex")
                , "-preset", "ultrafast", outputPath,"-hide_banner"};
        return command;
    }

    // PURPLE HASE COLOR VIDEO FILTER
    public static String[] PurpleHazeEffectCommand(String videopath, String output) {
        // Same mpeg4 encode block; only the stored purple filter key changes.
        String[] command = new String[]{"-i", videopath, "-vf", AppApplication.getvalue("purple_video_filter_complex"),
                "-r", "30", "-aspect", "4:3", "-ab", "48000", "-ac", "2", "-ar", "22050"
                , "-b", "2097k", "-vcodec", "mpeg4", "-preset", "ultrafast", output,"-hide_banner"};
        return command;
    }

    //Reverse the entire Video
    public static String[] ReverseVideoCommand(String inputPath, String outputPath) {
        // -an leaves audio out entirely, so the reversed output has video only.
        String[] cmd = new String[]{"-i", inputPath, "-an", "-vf", AppApplication.getvalue("reverse_filter"), "-preset", "ultrafast", outputPath,"-hide_banner"};
        return cmd;
    }

    public static String[] ShinyImageCommand(String inputPath, String outputPath) {
        // Same image pattern with the stored shiny graph.
        String[] command = new String[]{"-i", inputPath, "-filter_complex", AppApplication.getvalue("shiny_image_filter_complex")
                , "-preset", "ultrafast", outputPath,"-hide_banner"};
        return command;
    }

    public static String[] SoftImageCommand(String inputPath, String outputPath) {
        // Same image pattern with the stored soft graph.
        String[] command = new String[]{"-i", inputPath, "-filter_complex", AppApplication.getvalue("soft_image_filter_complex")
                , "-preset", "ultrafast", outputPath,"-hide_banner"};
        return command;
    }

    // Change the speed of the part between start and end
    public static String[] SpeedVideoCommand(String inputPath, float speed, String outputPath, int lStartParticular, int lEndParticular) {
        String[] cmd;
        // Bounds are truncated to whole seconds: 2500 becomes 2.
        int start = lStartParticular / 1000;
        int end = lEndParticular / 1000;
        if (Utils.getFileExtension(outputPath).equals("mkv")) {
            // Splits video and audio into before, middle and after parts and changes only the
            // middle: setpts=PTS/speed shortens or lengthens frame times, and atempo=speed matches
            // the audio. With speed 2.0, start 2000 and end 6000, the 2–6 s part plays in 2 s. The
            // three pairs are then concatenated in order. For mkv, audio is encoded with
            // libmp3lame.
            cmd = new String[]{"-i", inputPath, "-filter_complex", "[0:v]trim=0:" + start + ",setpts=PTS-STARTPTS[v1];[0:v]trim=" + start + ":" + end + ",setpts=PTS-STARTPTS[v2];[0:v]trim=start=" + end + ",setpts=PTS-STARTPTS[v3];[0:a]atrim=0:" + start + ",asetpts=PTS-STARTPTS[a1];[0:a]atrim=" + start + ":" + end + ",asetpts=PTS-STARTPTS[a2];[0:a]atrim=start=" + end + ",asetpts=PTS-STARTPTS[a3];[v2]setpts=PTS/" + speed + "[slowv];[a2]atempo=" + speed + "[slowa];[v1][a1][slowv][slowa][v3][a3]concat=n=3:v=1:a=1[v][a]", "-map", "[v]", "-map", "[a]", "-c:a", "libmp3lame", "-preset", "ultrafast", outputPath,"-hide_banner"};
        } else {
            // Identical graph; audio is left to the default encoder for the output's container.
            cmd = new String[]{"-i", inputPath, "-filter_complex", "[0:v]trim=0:" + start + ",setpts=PTS-STARTPTS[v1];[0:v]trim=" + start + ":" + end + ",setpts=PTS-STARTPTS[v2];[0:v]trim=start=" + end + ",setpts=PTS-STARTPTS[v3];[0:a]atrim=0:" + start + ",asetpts=PTS-STARTPTS[a1];[0:a]atrim=" + start + ":" + end + ",asetpts=PTS-STARTPTS[a2];[0:a]atrim=start=" + end + ",asetpts=PTS-STARTPTS[a3];[v2]setpts=PTS/" + speed + "[slowv];[a2]atempo=" + speed + "[slowa];[v1][a1][slowv][slowa][v3][a3]concat=n=3:v=1:a=1[v][a]", "-map", "[v]", "-map", "[a]", "-preset", "ultrafast", outputPath,"-hide_banner"};
        }
        return cmd;
    }

    public static String[] SplitVideoCommand(String inputPath, int width, String inputPath_1, String outputFile) {
        // Writes two outputs from one input. inputPath_1 gets the first width/1000 seconds. The
        // -ss applies to outputFile, which receives the rest from that same point. width is a time
        // in milliseconds here: 12000 splits at 12 s. Both outputs stream-copy.
        String[] cmd = new String[]{
                "-i",
                inputPath,
                "-t",
                (width / 1000) + "",
                "-c",
                "copy",
                inputPath_1,
                "-ss",
                (width / 1000) + "",
                "-codec",
                "copy",
                "-preset",
                "ultrafast",
                outputFile,
                "-hide_banner"
        };
        return cmd;
    }

    public static String[] StartResizeProcess(String input, int width, int height, String output) {
        // Scales video to width by height and copies audio as is; the video is re-encoded because
        // it is filtered.
        String[] command = new String[]{"-i", input, "-vf", "scale=" + width + ":" + height, "-acodec", "copy", "-preset", "ultrafast", output,"-hide_banner"};
        return command;
    }

    public static String[] SwapUVCommand(String videopath, String output) {
        // Same mpeg4 encode block with the stored swap filter.
        String[] command = new String[]{"-i", videopath, "-vf", AppApplication.getvalue("swap_video_filter_complex")
                , "-r", "30", "-aspect", "4:3", "-ab", "48000", "-ac", "2", "-ar", "22050"
                , "-b", "2097k", "-vcodec", "mpeg4", "-preset", "ultrafast", output,"-hide_banner"};
        return command;
    }

    // thermo image filter complexity
    public static String[] TtermoImageCommand(String inputPath, String outputPath) {
        // Same image pattern with the stored thermo graph.
        String[] command = new String[]{"-i", inputPath, "-filter_complex", AppApplication.getvalue("thermo_image_filter_complex")
                , "-preset", "ultrafast", outputPath,"-hide_banner"};
        return command;
    }

    // Two Video Combine Vertiacally
    public static String[] VerticalVideoCombineCommand(ArrayList<Video> videoList, String outputPath) {
        String[] cmd;
        if (Utils.getFileExtension(outputPath).equals("mkv")) {
            // vstack places input 0 above input 1 and needs equal widths. Audio comes from the
            // longer video, and the strict < sends equal durations to input 0. Both entries must
            // exist, or get throws.
            if (videoList.get(0).getDuration()<videoList.get(1).getDuration()){
                // For mkv the chosen audio is copied; -r 30 fixes the output frame rate.
                cmd = new String[]{"-i",videoList.get(0).getVideopath(),"-i",videoList.get(1).getVideopath(),"-r","30","-filter_complex","vstack","-map","1:a","-c:a", "copy",
                        "-c:v","libx264","-preset","ultrafast",outputPath,"-hide_banner"};
            }else {
                cmd = new String[]{"-i",videoList.get(0).getVideopath(),"-i",videoList.get(1).getVideopath(),"-r","30","-filter_complex","vstack","-map","0:a","-c:a", "copy",
                        "-c:v","libx264","-preset","ultrafast",outputPath,"-hide_banner"};
            }
        }else {
            if (videoList.get(0).getDuration()<videoList.get(1).getDuration()){
                // Same stacking, with audio encoded by the container's default encoder instead of
                // copied.
                cmd = new String[]{"-i",videoList.get(0).getVideopath(),"-i",videoList.get(1).getVideopath(), "-r","30","-filter_complex","vstack","-map","1:a",
                        "-c:v","libx264","-preset","ultrafast",outputPath,"-hide_banner"};
            }else {
                cmd = new String[]{"-i",videoList.get(0).getVideopath(),"-i",videoList.get(1).getVideopath(), "-r","30","-filter_complex","vstack","-map","0:a",
                        "-c:v","libx264","-preset","ultrafast",outputPath,"-hide_banner"};
            }

        }
        return cmd;
    }

    public static String[] VideoToAudioCommand(String videoPath, String destPath, int startCut, int endCut) {
        // Whole-second bounds; the length passed to -t is end minus start.
        int start = startCut / 1000;
        int end = endCut / 1000;
        // startCut 2000 and endCut 9000 give -ss 2 -t 7. -map a keeps only audio streams, and -q:a
        // 0 asks for the encoder's best variable quality. The audio format follows destPath's
        // extension.
        String[] command = new String[]{"-y", "-i", videoPath, "-ss", start + "", "-t", (end - start) + "", "-q:a", "0", "-map", "a", "-preset", "ultrafast", destPath,"-hide_banner"};
        return command;
    }

    // Four Combine VideoModel 3
    public static String[] fourCombineStyle3(ArrayList<Video> videoList, String destpath) {
        // Same duration-based audio choice and mkv handling as FourCombineVideoCommand, but with a
        // different stored layout graph.
        String filter = AppApplication.getvalue("four_style_3_filter_complex");

        ArrayList<Integer>duration=new ArrayList<>();
        duration.add(videoList.get(0).getDuration());
        duration.add(videoList.get(1).getDuration());
        duration.add(videoList.get(2).getDuration());
        duration.add(videoList.get(3).getDuration());

        int max_dur = Collections.max(duration);
        if (Utils.getFileExtension(destpath).equals("mkv")){
            if (max_dur == videoList.get(0).getDuration()){

                String[] command=new String[]{"-i",videoList.get(0).getVideopath(),"-i",videoList.get(1).getVideopath(),"-i",videoList.get(2).getVideopath()
                        ,"-i",videoList.get(3).getVideopath(),"-filter_complex",filter,"-map","0:a","-c:a", "copy", "-c:v", "libx264","-shortest", "-preset", "ultrafast",destpath,"-hide_banner"};
                return  command;

            }else if (max_dur == videoList.get(1).getDuration()){

                String[] command=new String[]{"-i",videoList.get(0).getVideopath(),"-i",videoList.get(1).getVideopath(),"-i",videoList.get(2).getVideopath()
                        ,"-i",videoList.get(3).getVideopath(),"-filter_complex",filter,"-map","1:a","-c:a", "copy", "-c:v", "libx264","-shortest", "-preset", "ultrafast",destpath,"-hide_banner"};
                return  command;

            }else if (max_dur == videoList.get(2).getDuration()){

                String[] command=new String[]{"-i",videoList.get(0).getVideopath(),"-i",videoList.get(1).getVideopath(),"-i",videoList.get(2).getVideopath()
                        ,"-i",videoList.get(3).getVideopath(),"-filter_complex",filter,"-map","2:a","-c:a", "copy", "-c:v", "libx264","-shortest", "-preset", "ultrafast",destpath,"-hide_banner"};
                return  command;

            }else if (max_dur == videoList.get(3).getDuration()){
                String[] command=new String[]{"-i",videoList.get(0).getVideopath(),"-i",videoList.get(1).getVideopath(),"-i",videoList.get(2).getVideopath()
                        ,"-i",videoList.get(3).getVideopath(),"-filter_complex",filter,"-map","3:a","-c:a", "copy", "-c:v", "libx264","-shortest", "-preset", "ultrafast",destpath,"-hide_banner"};
                return  command;
            }

        } else {
            if (max_dur == videoList.get(0).getDuration()){

                String[] command=new String[]{"-i",videoList.get(0).getVideopath(),"-i",videoList.get(1).getVideopath(),"-i",videoList.get(2).getVideopath()
                        ,"-i",videoList.get(3).getVideopath(),"-filter_complex",filter,"-map","0:a","-c:v", "libx264","-shortest", "-preset", "ultrafast",destpath,"-hide_banner"};
                return  command;

            }else if (max_dur == videoList.get(1).getDuration()){

                String[] command=new String[]{"-i",videoList.get(0).getVideopath(),"-i",videoList.get(1).getVideopath(),"-i",videoList.get(2).getVideopath()
                        ,"-i",videoList.get(3).getVideopath(),"-filter_complex",filter,"-map","1:a","-c:v", "libx264","-shortest", "-preset", "ultrafast",destpath,"-hide_banner"};
                return  command;

            }else if (max_dur == videoList.get(2).getDuration()){

                String[] command=new String[]{"-i",videoList.get(0).getVideopath(),"-i",videoList.get(1).getVideopath(),"-i",videoList.get(2).getVideopath()
                        ,"-i",videoList.get(3).getVideopath(),"-filter_complex",filter,"-map","2:a","-c:v", "libx264","-shortest", "-preset", "ultrafast",destpath,"-hide_banner"};
                return  command;

            }else if (max_dur == videoList.get(3).getDuration()){

                String[] command=new String[]{"-i",videoList.get(0).getVideopath(),"-i",videoList.get(1).getVideopath(),"-i",videoList.get(2).getVideopath()
                        ,"-i",videoList.get(3).getVideopath(),"-filter_complex",filter,"-map","3:a","-c:v", "libx264","-shortest", "-preset", "ultrafast",destpath,"-hide_banner"};
                return  command;
            }

        }
        return null;
    }

    // Three video with top two seprate left one and right one
    public static String[] twoLeftOneRightCommand(ArrayList<Video> videoList, String destpath) {
        // Three-input version of the same rule: get(0) to get(2) must exist, the longest duration
        // picks the mapped audio, the lowest index wins ties, and null is returned only when no
        // branch matches.
        String filter = AppApplication.getvalue("two_left_one_right_filter_complex");

        ArrayList<Integer>duration=new ArrayList<>();
        duration.add(videoList.get(0).getDuration());
        duration.add(videoList.get(1).getDuration());
        duration.add(videoList.get(2).getDuration());

        int max_dur = Collections.max(duration);
        if (Utils.getFileExtension(destpath).equals("mkv")){
            if (max_dur == videoList.get(0).getDuration()){

                String[] command=new String[]{"-i",videoList.get(0).getVideopath(),"-i",videoList.get(1).getVideopath(),"-i",videoList.get(2).getVideopath()
                        ,"-filter_complex",filter,"-map","0:a","-c:a", "copy", "-c:v", "libx264","-shortest", "-preset", "ultrafast",destpath,"-hide_banner"};
                return  command;

            }else if (max_dur == videoList.get(1).getDuration()){

                String[] command=new String[]{"-i",videoList.get(0).getVideopath(),"-i",videoList.get(1).getVideopath(),"-i",videoList.get(2).getVideopath()
                        ,"-filter_complex",filter,"-map","1:a","-c:a", "copy", "-c:v", "libx264","-shortest", "-preset", "ultrafast",destpath,"-hide_banner"};
                return  command;

            }else if (max_dur == videoList.get(2).getDuration()){

                String[] command=new String[]{"-i",videoList.get(0).getVideopath(),"-i",videoList.get(1).getVideopath(),"-i",videoList.get(2).getVideopath()
                         ,"-filter_complex",filter,"-map","2:a","-c:a", "copy", "-c:v", "libx264","-shortest", "-preset", "ultrafast",destpath,"-hide_banner"};
                return  command;

            }
        } else {
            if (max_dur == videoList.get(0).getDuration()){

                String[] command=new String[]{"-i",videoList.get(0).getVideopath(),"-i",videoList.get(1).getVideopath(),"-i",videoList.get(2).getVideopath()
                        ,"-filter_complex",filter,"-map","0:a","-c:v", "libx264","-shortest", "-preset", "ultrafast",destpath,"-hide_banner"};
                return  command;

            }else if (max_dur == videoList.get(1).getDuration()){

                String[] command=new String[]{"-i",videoList.get(0).getVideopath(),"-i",videoList.get(1).getVideopath(),"-i",videoList.get(2).getVideopath()
                         ,"-filter_complex",filter,"-map","1:a","-c:v", "libx264","-shortest", "-preset", "ultrafast",destpath,"-hide_banner"};
                return  command;

            }else if (max_dur == videoList.get(2).getDuration()){

                String[] command=new String[]{"-i",videoList.get(0).getVideopath(),"-i",videoList.get(1).getVideopath(),"-i",videoList.get(2).getVideopath()
                         ,"-filter_complex",filter,"-map","2:a","-c:v", "libx264","-shortest", "-preset", "ultrafast",destpath,"-hide_banner"};
                return  command;

            }

        }
        return null;

    }

    /*  **************************   Boomerang editor command ******************************** */
    public static String[] BoomerangVideoCommand(String inputFile, String outputFile) {
        // -an removes audio and -vcodec copy keeps the video bitstream untouched, giving a silent
        // copy with no re-encode.
        String[] cmd = {"-y", "-i",
                inputFile,
                "-an", "-vcodec", "copy",
                "-preset", "ultrafast", outputFile,"-hide_banner"};

        return cmd;
    }


    public static String[] ConcateReversePartCommand(String concatText, String boomerangOut) {
        // concatText is opened as an ordinary input and copied without re-encoding. The
        // h264_mp4toannexb bitstream filter rewrites H.264 into the Annex B form that the MPEG-TS
        // container set by -f mpegts uses, so the video must be H.264.
        String[] cmd = {
                "-i", concatText,
                "-c", "copy",
                "-bsf:v", "h264_mp4toannexb",
                "-f", "mpegts",
                "-preset", "ultrafast", boomerangOut,"-hide_banner"};

        return cmd;
    }

    public static String[] ConvertMkvCommand(String inputFile, String outputFile) {
        // Remux only: both streams are copied, and the container is chosen from outputFile's
        // extension.
        String[] cmd = {"-y", "-i",
                inputFile,
                "-vcodec", "copy",
                "-acodec", "copy",
                "-preset", "ultrafast", outputFile,"-hide_banner"};

        return cmd;
    }

    public static String[] ConvertOtherCommand(String outputFile, String boomerangOut) {
        // The parameter named outputFile is the input here. With no codec options, FFmpeg
        // re-encodes to the defaults for boomerangOut's extension.
        String[] cmd = {"-y", "-i",
                outputFile,
                "-preset", "ultrafast", boomerangOut,"-hide_banner"};

        return cmd;
    }

    public static String[] ReplaceAudioCommand(String videoPath, String audioPAth, String outputPath) {
        // Takes the first video stream of the first input and the first audio stream of the
        // second, copies the video, encodes the audio to AAC, and -shortest ends at the shorter
        // stream.
        String[] cmd = {"-i", videoPath,
                "-i", audioPAth,
                "-c:v", "copy",
                "-c:a", "aac",
                "-map", "0:v:0",
                "-map", "1:a:0",
                "-shortest",
                "-preset", "ultrafast", outputPath,"-hide_banner"};

        return cmd;
    }

    public static String[] SegmentVideoCommand(String segmentTxt, String segmentPath) {
        // The segment muxer splits the input into pieces of about 6 seconds each. segmentPath is
        // passed unchanged as the muxer's output name.
        String[] cmd = {"-i",
                segmentTxt,
                "-c:v", "libx264",
                "-c", "copy",
                "-f", "segment",
                "-segment_time", "6",
                "-preset", "ultrafast", segmentPath,"-hide_banner"};

        return cmd;
    }
}
