/*
 * Builds ffmpeg argument arrays for audio, video and image edits, returning each as a String[]
 * whose first token is an option rather than a program name, for the caller to run. Most filter
 * strings are not written here; they are looked up by key through AppApplication.getvalue, and
 * user numbers such as volumes, speeds or bitrates are sometimes appended to them. The multi-clip
 * builders read paths and durations from Video objects and decide which input's audio to map.
 * Several builders switch on whether the output extension is mkv, and in that case they copy or
 * pin the audio codec. Each returned array ends with the output path followed by -hide_banner.
 */
package com.callatra.videoeditor.utility;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.util.Log;

import com.callatra.videoeditor.application.AppApplication;
import com.callatra.videoeditor.model.Video;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Holds no fields, so each method's result depends only on its arguments, the
 * AppApplication.getvalue lookups and, in HorizontalVideoCommand, one decoded frame.
 */
public class Command {



    /**
     * Re-encodes the input at the given audio bitrate in kilobits, so bitratevalue 128 becomes
     * "-ab" "128k". No range check is made here, so zero or negative values are written as they
     * are, for example "0k". The encoder and container follow the extension of outputlocation,
     * because no codec is named.
     */
    public static  String[] BitrateProcessCommand(String select_audio,int bitratevalue,String outputlocation)
    {
        String[] command  = {
                "-i",
                select_audio,
                "-ab",""+bitratevalue+"k",
                "-preset", "ultrafast",
                outputlocation,
                "-hide_banner"
        };
        return  command;

    }


    /**
     * Runs the looked-up blue_nature string as a simple -vf chain and re-encodes to a fixed
     * profile: 30 fps, a 4:3 display-aspect flag that does not rescale pixels, stereo audio at
     * 22050 Hz and 48000 bit/s, and mpeg4 video at 2097 kbit/s. The same trailing option block is
     * repeated in each *EffectCommand builder below, so a change to the profile has to be made in
     * every one of them.
     */
    public static  String[] BlueNatureEffectCommand(String select_video,String outputlocation)
    {
        String[] command = {
                "-i",
                select_video,
                "-vf",
                AppApplication.getvalue("blue_nature_video_filter_complex"),
                "-r", "30",
                "-aspect", "4:3",
                "-ab", "48000",
                "-ac", "2",
                "-ar", "22050",
                "-b", "2097k",
                "-vcodec", "mpeg4",
                "-preset", "ultrafast",
                outputlocation,
                "-hide_banner"
        };
        return command;

    }

    /**
     * Uses the same fixed re-encode profile as BlueNatureEffectCommand and differs only in the
     * looked-up key, bluish_video_filter_complex.
     */
    public static  String[] BlueishEffectCommand(String select_video,String outputlocation)
    {
        String[] command = {
                "-i",
                select_video,
                "-vf",AppApplication.getvalue("bluish_video_filter_complex"),"-r", "30",
                "-aspect", "4:3","-ab", "48000","-ac", "2","-ar", "22050","-b", "2097k","-vcodec", "mpeg4",

                 "-preset", "ultrafast",
                outputlocation,
                "-hide_banner"
        };
        return command;

    }


    /**
     * Image-style builder: it uses -filter_complex instead of -vf and sets no rate, codec or
     * bitrate, so the output format and encoder follow the extension of outputlocation. With a
     * single input, the looked-up graph reads from input 0 implicitly. The other *ImageCommand
     * builders share this shape.
     */
    public static  String[] ColdImageCommand(String select_video,String outputlocation)
    {
        String[] command = {
                "-i",
                select_video,
                "-filter_complex",
                AppApplication.getvalue("cold_image_filter_complex"),
                "-preset", "ultrafast",
                outputlocation,
                "-hide_banner"
        };

        return command;

    }
    /**
     * -ss sits before -i, so it seeks the input to start_cut_audio, while -t after -i caps the
     * output at audio_duration. ffmpeg reads both bare numbers as seconds, so start 12 and
     * duration 30 keep seconds 12 to 42 of the source. -acodec copy skips re-encoding, so cut
     * points fall on packet boundaries and the output extension must accept the source codec.
     */
    public static  String[] CutAudioCommand(long start_cut_audio,String select_audio,long audio_duration,String outputlocation)
    {
        String[] command  = {
                "-ss",
                ""+start_cut_audio,"-i",select_audio,
                "-t",""+audio_duration,"-acodec","copy",
                "-preset", "ultrafast",
                outputlocation,
                "-hide_banner"
        };
        return  command;

    }
    /**
     * Uses the same fixed 30 fps, 4:3, mpeg4 profile as the other effect builders, with the filter
     * looked up under diamond_video_filter_complex.
     */
    public static  String[]  DiamondEffectProcess(String select_video,String outputlocation)
    {
        String[]  command  = {
                "-i",
                select_video,
                "-vf", AppApplication.getvalue("diamond_video_filter_complex"),"-r", "30","-aspect", "4:3","-ab", "48000","-ac", "2","-ar", "22050","-b", "2097k","-vcodec", "mpeg4","-preset", "ultrafast",
                outputlocation,
                "-hide_banner"
        };
        return command;

    }


    /**
     * Uses the fixed effect profile with the filter looked up under foggy_video_filter_complex.
     * Its image counterpart, FoggyImageCommand, uses a separate key.
     */
    public static   String[] FoggyEffectCommand(String select_video,String outputlocation)
    {
        String[] command = {
                "-i",
                select_video,
                "-vf",AppApplication.getvalue("foggy_video_filter_complex"),"-r", "30",
                "-aspect", "4:3","-ab", "48000","-ac", "2","-ar", "22050","-b", "2097k","-vcodec", "mpeg4",
                "-preset", "ultrafast",
                outputlocation,
                "-hide_banner"
        };
        return command;

    }

    /**
     * Has the same shape as ColdImageCommand: one input, a looked-up -filter_complex graph, and
     * encoder choice left to the output extension.
     */
    public static  String[] FoggyImageCommand(String select_video,String outputlocation)
    {
        String[] command = {
                "-i",
                select_video,
                "-filter_complex",
                AppApplication.getvalue("foggy_image_filter_complex"),
                "-preset", "ultrafast",
                outputlocation,
                "-hide_banner"
        };
        return command;

    }
    /**
     * -frames:v 1 stops writing after the first filtered video frame, so outputlocation receives a
     * single still image even when the input is a video.
     */
    public static  String[] GenerateVideoThumbnail(String select_image,String outputlocation)
    {
        String[] command = {
                "-i", select_image,"-vf",
                AppApplication.getvalue("video_thumb_filter"),
                "-frames:v", "1",
                "-preset", "ultrafast",
                outputlocation,
                "-hide_banner"
        };
        return command;

    }



    /**
     * Single-input image graph looked up under gray_image_filter_complex; no codec options are
     * set, so the encoder follows the extension of outputlocation.
     */
    public static  String[] GrayImageCommand(String select_image,String outputlocation)
    {
        String[] command = {
                "-i",
                select_image,"-filter_complex",
                AppApplication.getvalue("gray_image_filter_complex"),
                "-preset", "ultrafast",
                outputlocation,
                "-hide_banner"
        };
        return command;

    }


    /**
     * Puts the first two clips side by side. The list needs at least two entries, and any entries
     * after index 1 are ignored. The output size is taken from a frame of the first clip. The
     * audio comes from whichever of the two clips reports the larger duration. The output runs at
     * 30 fps, as the vertical collage does, so clips of two frame rates still end.
     */
    public static String[] HorizontalVideoCommand(ArrayList<Video> select_video,String outputlocation)
    {
        // Assigned on exactly one of five paths below: two audio choices for mkv, two for other
        // extensions, or the fixed-size fallback when no frame size could be read.
        String[] command ;
        String size = null;
        // The retriever is used only to decode one frame for its dimensions. It is released in
        // finally whether that read succeeds or fails.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(select_video.get(0).getVideopath());
            // If this returns null, the next line throws, the catch swallows the exception and
            // size stays null, which sends the method to the fallback command.
            Bitmap frame = retriever.getFrameAtTime();
            int height = frame.getHeight();
            int width = frame.getWidth();
            // For a 1920x1080 frame this gives "3840x1080", room for two clips side by side. -s
            // then scales the stacked result to that size. For example, two 640x480 clips stack
            // to 1280x480 and keep that size.
            size = (width*2)+"x"+height;
        } catch (Exception e) {


        } finally {
            // release() has its own try, so a failure while releasing cannot escape and abort the
            // command build after size has been computed.
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }

        // size is null when the path could not be opened or no frame was decoded. In that case the
        // else branch builds a command fixed at 1280x720 instead.
        if (size != null)
        {
            // audio is taken from the longer of the two clips
            if (Utils.getFileExtension(outputlocation).equals("mkv"))
            {
                // Strict less-than sends equal durations to the else branch, which maps the first
                // clip's audio (0:a). Durations 8000 and 12000 map 1:a; 9000 and 9000 map 0:a.
                if (select_video.get(0).getDuration()<select_video.get(1).getDuration())
                {
                    // The mkv variants add -c:a copy, which passes the chosen audio stream through
                    // untouched. The non-mkv variants below leave the audio encoder to ffmpeg's
                    // default for the output extension. hstack needs both clips to share a height.
                    command = new String[]{

                            "-i",
                            select_video.get(0).getVideopath(),
                            "-i",
                            select_video.get(1).getVideopath(),
                            "-pix_fmt","yuv420p",
                            "-r","30",
                            "-s",size,
                            "-filter_complex",
                            "[0:v][1:v]hstack[v]",
                            "-map", "[v]",
                            "-map", "1:a",
                            "-c:a", "copy",
                            "-preset", "ultrafast",
                            outputlocation,
                            "-hide_banner"
                    };


                }
                else {
                    command = new String[]{

                            "-i",
                            select_video.get(0).getVideopath(),
                            "-i",
                            select_video.get(1).getVideopath(),
                            "-pix_fmt","yuv420p",
                            "-r","30",
                            "-s",size,
                            "-filter_complex",
                            "[0:v][1:v]hstack[v]",
                            "-map", "[v]",
                            "-map", "0:a",
                            "-c:a", "copy",
                            "-preset", "ultrafast",
                            outputlocation,
                            "-hide_banner"

                    };
                }
            }

            else {
                // Uses the same duration test as the mkv branch; only -c:a copy is absent, so the
                // audio is re-encoded for the target container.
                if (select_video.get(0).getDuration()<select_video.get(1).getDuration())
                {
                    command = new String[]{

                            "-i",
                            select_video.get(0).getVideopath(),
                            "-i",
                            select_video.get(1).getVideopath(),
                            "-pix_fmt","yuv420p",
                            "-r","30",
                            "-s",size,
                            "-filter_complex",
                            "[0:v][1:v]hstack[v]",
                            "-map", "[v]",
                            "-map", "1:a",
                            "-preset", "ultrafast",
                            outputlocation,
                            "-hide_banner"
                    };


                }
                else {
                    command = new String[]{

                            "-i",
                            select_video.get(0).getVideopath(),
                            "-i",
                            select_video.get(1).getVideopath(),
                            "-pix_fmt","yuv420p",
                            "-r","30",
                            "-s",size,
                            "-filter_complex",
                            "[0:v][1:v]hstack[v]",
                            "-map", "[v]",
                            "-map", "0:a",
                            "-preset", "ultrafast",
                            outputlocation,
                            "-hide_banner"


                    };
                }
            }



        }
        else {
            // Fallback: the unlabeled hstack takes both inputs' video streams in order. With no
            // -map, ffmpeg's default stream selection decides which audio, if any, reaches the
            // output, and -s forces 1280x720 whatever the clips' sizes are.
            command = new String[]{

                    "-i",
                    select_video.get(0).getVideopath(),
                    "-i",
                    select_video.get(1).getVideopath(),
                    "-pix_fmt","yuv420p",
                    "-r","30",
                    "-s","1280x720",
                    "-filter_complex",
                    "hstack",
                    "-preset", "ultrafast",
                    outputlocation,
                    "-hide_banner"
            };
        }

        return command;
    }
    /**
     * Joins every clip in list order into one landscape video. The loop adds one -i per clip and
     * grows two strings: the per-input scale chains and the concat pad list. For two clips the
     * graph becomes
     * "[0:v]scale=1080x720,setsar=1:1[v0];[1:v]scale=1080x720,setsar=1:1[v1];[v0][0:a][v1][1:a]concat=n=2:v=1:a=1".
     * Because [i:a] is referenced, every clip must carry an audio stream.
     */
    public static  String[] JoinVideoCommandL(ArrayList<Video> select_video,String outputlocation)
    {
        ArrayList<String > commandi = new ArrayList<>();
        StringBuilder concate_String = new StringBuilder();
        // for_number starts empty, since concate_String has nothing in it yet. It collects the
        // [vN][N:a] pairs that concat consumes, in segment order.
        StringBuilder for_number = new StringBuilder(concate_String.toString());

        for (int i = 0 ; i < select_video.size();i++)
        {
            commandi.add("-i");
            commandi.add(select_video.get(i).getVideopath());

            concate_String.append("[");
            concate_String.append(i);
            concate_String.append(":v]scale=");
            concate_String.append("1080x720");
            // setsar=1:1 gives every segment square pixels. concat needs all its segments to match
            // in size and sample aspect ratio, and the shared scale target together with this
            // setting provides that.
            concate_String.append(",setsar=1:1[v");
            concate_String.append(i);
            concate_String.append("];");

            for_number.append("[v");
            for_number.append(i);
            for_number.append("][");
            for_number.append(i);
            for_number.append(":a]");

        }

        // Two argument tokens looked up through AppApplication.getvalue are inserted before
        // -filter_complex. Each one is added as a separate list element, so each counts as one
        // argv token.
        commandi.add(AppApplication.getvalue("join_text_1"));
        commandi.add(AppApplication.getvalue("join_text_2"));


        commandi.add("-filter_complex");
        // n must equal the number of [vN][N:a] pairs, which holds because both strings grow once
        // per loop pass. An empty list yields an empty scale chain and n=0.
        commandi.add(concate_String.toString()+"" +for_number+"concat="+"n="+ select_video.size() + ":v=1:a=1");
        commandi.add("-ab");
        commandi.add("48000");
        commandi.add("-ac");
        commandi.add("2");
        commandi.add("-ar");
        commandi.add("22050");
        // -s repeats the scale target, so the encoded size matches the frames that come out of the
        // graph.
        commandi.add("-s");
        commandi.add("1080x720");
        commandi.add("-r");
        commandi.add("30");
        // The codec option names and their values come in as separate looked-up tokens, name then
        // value, first for video and then for audio.
        commandi.add(AppApplication.getvalue("join_video_codec"));
        commandi.add(AppApplication.getvalue("join_video_codec_value"));
        commandi.add(AppApplication.getvalue("join_audio_codec"));
        commandi.add(AppApplication.getvalue("join_audio_codec_value"));
        commandi.add("-b");
        commandi.add("2097k");
         commandi.add("-preset");
         commandi.add("ultrafast");
        commandi.add(outputlocation);
        commandi.add("-hide_banner");

        // toArray(new String[0]) allocates an array sized to the list, so the result holds exactly
        // the tokens added above, in the same order.
        return commandi.toArray(new String[0]);
    }

    /**
     * Identical to JoinVideoCommandL except that both the per-clip scale target and -s are
     * 1080x1920, a portrait frame. Any change to a shared step must be made in all three join
     * builders.
     */
    public static  String[]  JoinVideoCommandP(ArrayList<Video> select_video,String outputlocation)
    {

        ArrayList<String > commandi = new ArrayList<>();
        StringBuilder concate_String = new StringBuilder();
        StringBuilder for_number = new StringBuilder(concate_String.toString());

        for (int i = 0 ; i < select_video.size();i++)
        {
            commandi.add("-i");
            commandi.add(select_video.get(i).getVideopath());

            concate_String.append("[");
            concate_String.append(i);
            concate_String.append(":v]scale=");
            // This portrait scale target must stay equal to the -s value set later, otherwise the
            // output size option rescales the concatenated frames.
            concate_String.append("1080x1920");
            concate_String.append(",setsar=1:1[v");
            concate_String.append(i);
            concate_String.append("];");

            for_number.append("[v");
            for_number.append(i);
            for_number.append("][");
            for_number.append(i);
            for_number.append(":a]");

        }
        commandi.add(AppApplication.getvalue("join_text_1"));
        commandi.add(AppApplication.getvalue("join_text_2"));


        commandi.add("-filter_complex");
        // For three clips the string ends "[v0][0:a][v1][1:a][v2][2:a]concat=n=3:v=1:a=1", one
        // video and one audio pad per segment.
        commandi.add(concate_String.toString()+"" +for_number+"concat="+"n="+ select_video.size() + ":v=1:a=1");
        commandi.add("-ab");
        commandi.add("48000");
        commandi.add("-ac");
        commandi.add("2");
        commandi.add("-ar");
        commandi.add("22050");
        commandi.add("-s");
        commandi.add("1080x1920");
        commandi.add("-r");
        commandi.add("30");
        commandi.add(AppApplication.getvalue("join_video_codec"));
        commandi.add(AppApplication.getvalue("join_video_codec_value"));
        commandi.add(AppApplication.getvalue("join_audio_codec"));
        commandi.add(AppApplication.getvalue("join_audio_codec_value"));
        commandi.add("-b");
        commandi.add("2097k");
        commandi.add("-preset");
        commandi.add("ultrafast");
        commandi.add(outputlocation);
        commandi.add("-hide_banner");

        return commandi.toArray(new String[0]);
    }

    /**
     * Caller-sized join: each clip is scaled to vwidth x vheight, width first, so vwidth "1280"
     * and vheight "720" give scale=1280x720. No -s option is added here, so the output frame size
     * is whatever the scale filter produces. Both strings are inserted into the graph unchecked.
     */
    public static  String[]  JoinVideoCommand(ArrayList<Video> select_video,String outputlocation,String vheight,String vwidth)
    {
        // Logs the looked-up video codec option name at error level, under the tag "aaaaaaaa", on
        // every call.
        Log.e("aaaaaaaa", AppApplication.getvalue("join_video_codec"));
        ArrayList<String > commandi = new ArrayList<>();
        StringBuilder concate_String = new StringBuilder();
        StringBuilder for_number = new StringBuilder(concate_String.toString());

        for (int i = 0 ; i < select_video.size();i++)
        {
            commandi.add("-i");
            commandi.add(select_video.get(i).getVideopath());

            concate_String.append("[");
            concate_String.append(i);
            concate_String.append(":v]scale=");
            concate_String.append(vwidth+ "x" +vheight);
            concate_String.append(",setsar=1:1[v");
            concate_String.append(i);
            concate_String.append("];");

            for_number.append("[v");
            for_number.append(i);
            for_number.append("][");
            for_number.append(i);
            for_number.append(":a]");

        }
        commandi.add(AppApplication.getvalue("join_text_1"));
        commandi.add(AppApplication.getvalue("join_text_2"));


        commandi.add("-filter_complex");
        // Same graph shape as the fixed-size joins; only the scale target built from the two size
        // arguments differs.
        commandi.add(concate_String.toString()+"" +for_number+"concat="+"n="+ select_video.size() + ":v=1:a=1");
        commandi.add("-ab");
        commandi.add("48000");
        commandi.add("-ac");
        commandi.add("2");
        commandi.add("-ar");
        commandi.add("22050");
        commandi.add("-r");
        commandi.add("30");
        commandi.add(AppApplication.getvalue("join_video_codec"));
        commandi.add(AppApplication.getvalue("join_video_codec_value"));
        commandi.add(AppApplication.getvalue("join_audio_codec"));
        commandi.add(AppApplication.getvalue("join_audio_codec_value"));
        commandi.add("-b");
        commandi.add("2097k");
        commandi.add("-preset");
        commandi.add("ultrafast");
        commandi.add(outputlocation);
        commandi.add("-hide_banner");
        return commandi.toArray(new String[0]);
    }


    /**
     * Mixes two audio inputs through a graph stitched together from looked-up fragments placed
     * around the two volume floats. Float.toString prints the numbers, so volumes 0.8f and 1.2f
     * give fragment 1 + "0.8" + fragment 2 + "1.2" + the chosen ending fragment. select_audio is
     * input 0 and audioPath1 is input 1.
     */
    public static  String[]  MixAudioProcessCommand(String select_audio,String audioPath1,float volume_audio1,float volume_audio2,
                                                    String tag,float seekbar,String outputlocation)
    {

        // All four fragments are looked up before branching, although each call concatenates only
        // three of them.
        String shortfilter_complex0 = AppApplication.getvalue("mix_audio_short_filter_complex_1");
        String shortfilter_complex1 = AppApplication.getvalue("mix_audio_short_filter_complex_2");
        String shortfilter_complex2 = AppApplication.getvalue("mix_audio_short_filter_complex_3");
        String longfilter_complex2 = AppApplication.getvalue("mix_audio_long_filter_complex");

        String[] command;

        // Only the exact, case-sensitive tag "short" selects the short ending fragment. Any other
        // tag, including "Short", uses the long one, and a null tag throws NullPointerException.
        if (tag.equals("short"))
        {

            command = new String[]{
                    "-i",
                    select_audio,
                    "-i",
                    audioPath1,

                    "-filter_complex",
                    shortfilter_complex0+volume_audio1+shortfilter_complex1+volume_audio2+shortfilter_complex2,
                    "-preset", "ultrafast",

                    outputlocation,
                    "-hide_banner"
            };

        }
        else {
            command = new String[]{
                    "-i",
                    select_audio,
                    "-i",
                    audioPath1,

                    "-filter_complex",
                    shortfilter_complex0+volume_audio1+shortfilter_complex1+volume_audio2+longfilter_complex2,
                    "-preset", "ultrafast",

                    outputlocation,
                    "-hide_banner"
            };
        }
        return command;
    }

    /**
     * Single-input -filter_complex builder using negate_video_filter_complex; the output encoder
     * follows the extension of outputlocation.
     */
    public static  String[] NegateImageCommand(String select_video,String outputlocation)
    {
        String[] command = {
                "-i",
                select_video,
                "-filter_complex",
                AppApplication.getvalue("negate_video_filter_complex"),
                "-preset", "ultrafast",
                outputlocation,
                "-hide_banner"

        };
        return command;

    }
    /**
     * Writes two files from one input in a single ffmpeg run. Output options bind to the output
     * path that follows them, so -t with the first -c copy apply to crop_audio_path, and -ss with
     * -codec copy apply to outputlocation.
     */
    public static  String[]  OmitFirstProcessCommand(long x_pos,long y_pos,String select_audio,String crop_audio_path,String outputlocation)
    {
        // Positions are in milliseconds, and long integer division truncates them to whole
        // seconds: x_pos 2750 writes "-t 2" and y_pos 9999 writes "-ss 9". A value under 1000
        // becomes 0, which gives the first part zero length or starts the second part at the
        // beginning.
        String[] command = {
                "-i",
                select_audio,
                "-t",
                ""+x_pos / 1000,
                "-c",
                "copy",
                crop_audio_path,
                "-ss",
                ""+y_pos / 1000,
                "-codec",
                "copy",
                "-preset", "ultrafast",
                outputlocation,
                "-hide_banner"
        };
        return command;

    }
    /**
     * Feeds both files to the looked-up graph as inputs 0 and 1, in argument order, so swapping
     * the arguments changes which stream the graph sees under each index.
     */
    public static  String[] OmitSecondCommand(String select_audio,String secondAudio,String outputlocation)
    {
        String[] command;
        command = new String[]{
                "-i",
                select_audio,
                "-i",
                secondAudio,
                "-filter_complex",
                AppApplication.getvalue("omit_audio_filter_complex"),
                "-preset", "ultrafast",
                outputlocation,
                "-hide_banner"
        };
        return command;

    }
    /**
     * Single-input image graph looked up under paint_image_filter_complex; no codec or rate
     * options are set.
     */
    public static  String[] PaintImageCommand(String select_video,String outputlocation)
    {
        String[] command = {
                "-i",
                select_video,
                "-filter_complex",
                AppApplication.getvalue("paint_image_filter_complex"),
                "-preset", "ultrafast",
                outputlocation,
                "-hide_banner"


        };
        return command;

    }


    /**
     * Uses the fixed effect profile with raging_video_filter_complex. The image variant below
     * reads a different key.
     */
    public static  String[] RagingMistEffectCommand(String select_video,String outputlocation)
    {
        String[] command = {
                "-i",
                select_video,
                "-vf",AppApplication.getvalue("raging_video_filter_complex"),"-r", "30","-aspect", "4:3","-ab", "48000","-ac", "2","-ar", "22050","-b", "2097k","-vcodec", "mpeg4",

                "-preset", "ultrafast",
                outputlocation,
                "-hide_banner"
        };
        return command;

    }
    /**
     * Takes its only input from select_audio and applies raging_mist_image_filter_complex. With no
     * codec options, the encoder follows the output extension.
     */
    public static  String[] RagingMistImageCommand(String select_audio,String outputlocation)
    {
        String[] command = {
                "-i",
                select_audio,
                "-filter_complex",
                AppApplication.getvalue("raging_mist_image_filter_complex"),
                "-preset", "ultrafast",
                outputlocation,
                "-hide_banner"
        };

        return command;

    }

    /**
     * Uses the fixed 30 fps, 4:3, mpeg4 effect profile with the filter looked up under
     * rain_video_filter_complex.
     */
    public static  String[] RainyEffectCommand(String select_video,String outputlocation)
    {
        String[] command = {
                "-i",
                select_video,
                "-vf",AppApplication.getvalue("rain_video_filter_complex"),"-r", "30","-aspect", "4:3","-ab", "48000","-ac", "2","-ar", "22050","-b", "2097k","-vcodec", "mpeg4",

                "-preset", "ultrafast",
                outputlocation,
                "-hide_banner"
        };
        return command;

    }
    /**
     * Input 0 is newaudiopath and supplies the video. Input 1 is a lavfi source built as "amovie="
     * + your_audio_path + a looked-up suffix, so the audio file is opened through the movie source
     * instead of as a plain input. -map picks 0:v:0 and 1:a:0, the video is stream-copied, the
     * audio is re-encoded to AAC, and -shortest ends the file with the shorter mapped stream.
     */
    public static  String[] ReplaceAudioWithLoopCommand(String newaudiopath,String your_audio_path,String outputlocation)
    {
        String[] command = {
                "-i",
                newaudiopath,
                "-f",
                "lavfi",
                "-i",
                "amovie="+your_audio_path+AppApplication.getvalue("replace_with_loop_filter"),
                "-c:v",
                "copy",
                "-c:a",
                "aac",
                "-map",
                "0:v:0",
                "-map",
                "1:a:0",
                "-shortest",
                "-preset", "ultrafast",
                outputlocation,
                "-hide_banner"
        };
        return command;

    }
    /**
     * -af applies the looked-up filter to the audio stream only. No codec is named, so the encoder
     * follows the extension of outputlocation.
     */
    public static  String[] ReverseProcessCommand(String select_audio,String outputlocation)
    {
        String[] command = new String[]{
                "-i",
                select_audio,
                "-af",
                AppApplication.getvalue("reverse_audio_filter_complex"),
                "-preset", "ultrafast",
                outputlocation,
                "-hide_banner"
        };
        return command;

    }
    /**
     * -y lets ffmpeg overwrite an existing outputlocation without asking. The looked-up metadata
     * option takes "rotate=0" as its value. The video goes through a filter, so it is re-encoded
     * with libx264, while the audio is copied as it is.
     */
    public static  String[] RotateVideoCommand(String select_video,String number,String outputlocation)
    {
        String[] command;
        // number is appended with no separator, so "1" produces the looked-up string followed
        // directly by "1". The caller must pass it already in the form that filter expects.
        String trensport = AppApplication.getvalue("rotate_filter_complex");
        command = new String[]{

                "-y",
                "-i",
                select_video,
                AppApplication.getvalue("rotate_video_metadata"),
                "rotate=0",
                "-vf",
                trensport+number,
                "-c:v",
                "libx264",
                "-acodec",
                "copy",
                "-preset","ultrafast",
                outputlocation,
                "-hide_banner"
        };
        return command;

    }
    /**
     * Single-input image graph looked up under sharpen_image_filter_complex; the encoder follows
     * the output extension.
     */
    public static  String[] SharpenImageCommand(String select_video,String outputlocation)
    {
        String[] command = {
                "-i",
                select_video,
                "-filter_complex",
                AppApplication.getvalue("sharpen_image_filter_complex"),
                "-preset", "ultrafast",
                outputlocation,
                "-hide_banner"
        };
        return command;

    }

    /**
     * Uses the fixed effect profile, listed one option pair per line, with
     * shiny_video_filter_complex.
     */
    public static  String[] ShinyEffectCommand(String select_video,String outputlocation)
    {
        String[] command = {
                "-i",
                select_video,
                "-vf",
                AppApplication.getvalue("shiny_video_filter_complex"),
                "-r", "30",
                "-aspect", "4:3",
                "-ab", "48000",
                "-ac", "2",
                "-ar", "22050",
                "-b", "2097k",
                "-vcodec", "mpeg4",
                "-preset", "ultrafast",
                outputlocation,
                "-hide_banner"


        };
        return command;
    }

    /**
     * Uses the fixed effect profile with soft_video_filter_complex as the -vf chain.
     */
    public static  String[] SoftEffectCommand(String select_video,String outputlocation)
    {
        String[] command = {
                "-i",
                select_video,
                "-vf",AppApplication.getvalue("soft_video_filter_complex"),"-r", "30","-aspect", "4:3","-ab", "48000","-ac", "2","-ar", "22050","-b", "2097k","-vcodec", "mpeg4",

                "-preset", "ultrafast",
                outputlocation,
                "-hide_banner"
        };
        return command;

    }

    /**
     * The filter is speed prefix + speedvalue + pitch prefix + pitchvalue, each float printed by
     * Float.toString, so 1.5f and 0.9f appear as "1.5" and "0.9". The audio is encoded with
     * libmp3lame, so outputlocation needs a container that accepts MP3.
     */
    public static String[]  SpeedProcessCommand(String select_audio,float speedvalue,float pitchvalue,String outputlocation)
    {

        String[] command  = {
                "-i",
                select_audio,
                "-filter:a",
                AppApplication.getvalue("speed_audio_filter_complex")+speedvalue+AppApplication.getvalue("pitch_audio_filter_complex")+pitchvalue,
                "-acodec","libmp3lame",
                "-preset", "ultrafast",
                outputlocation,
                "-hide_banner"
        };
        return  command;

    }
    /**
     * Splits one file in two in a single run. currentPosition in milliseconds is truncated to
     * whole seconds, so 65432 writes -t 65 for Firstpart and -ss 65 for SecondPart, and the two
     * parts meet at second 65. Both parts are stream-copied, so the cut falls on a packet
     * boundary.
     */
    public static  String[] SplitAudioCommand(String originalaudiopath,int currentPosition,String Firstpart,String SecondPart)
    {
        String[] command = {
                "-i",
                originalaudiopath,
                "-t",
                ""+currentPosition / 1000,
                "-c",
                "copy",
                Firstpart,
                "-ss",
                ""+currentPosition / 1000,
                "-codec",
                "copy",
                "-preset", "ultrafast",
                SecondPart,
                "-hide_banner"
        };
        return command;

    }
    /**
     * Single-input graph looked up under swap_video_filter_complex; no rate, codec or bitrate
     * options are set.
     */
    public static  String[] SwapUVImage(String select_video,String outputlocation)
    {
        String[] command = {
                "-i",
                select_video,
                "-filter_complex",
                AppApplication.getvalue("swap_video_filter_complex"),
                "-preset", "ultrafast",
                outputlocation,
                "-hide_banner"
        };
        return command;

    }
    /**
     * Uses the fixed effect profile with under_water_video_filter_complex.
     */
    public static  String[] UnderWaterEffectCommand(String select_video,String outputlocation)
    {
        String[] command;
        command = new String[]{

                "-i",
                select_video,
                "-vf",AppApplication.getvalue("under_water_video_filter_complex"),"-r", "30","-aspect", "4:3","-ab", "48000","-ac", "2","-ar", "22050","-b", "2097k","-vcodec", "mpeg4",
                "-preset", "ultrafast",
                outputlocation,
                "-hide_banner"


        };
        return command;

    }
    /**
     * The float is appended to the looked-up filter, so volume 0.5f yields filter + "0.5". An
     * audio stream that is filtered cannot be copied: for mkv the encoder is pinned to AAC, and
     * elsewhere ffmpeg picks its default for the extension. The video also has no codec option, so
     * it is re-encoded with the container's default encoder.
     */
    public static  String[] VideoVolumeCommand(String select_video,float volume,String outputlocation)
    {
        String[] command;
        String volumefilter = AppApplication.getvalue("volume_filter");
        if (Utils.getFileExtension(outputlocation).equals("mkv"))
        {
            command = new String[]{
                    "-i",
                    select_video,
                    "-af",
                    volumefilter+volume,
                    "-c:a","aac",
                    "-preset", "ultrafast",
                    outputlocation,
                    "-hide_banner"

            };
        }
        else {
            command = new String[]{
                    "-i",
                    select_video,
                    "-af",
                    volumefilter+volume,
                    "-preset", "ultrafast",
                    outputlocation,
                    "-hide_banner"

            };
        }
        return command;

    }
    /**
     * Differs from the other effect builders by -y, which overwrites an existing output, and
     * -strict experimental, which lets ffmpeg use encoders it marks experimental.
     */
    public static  String[] VintageEffectCommand(String select_video,String outputlocation)
    {
        String[] command = {
                "-y",
                "-i",
                select_video,
                "-strict",
                "experimental",
                "-vf",
                AppApplication.getvalue("vintage_video_filter_complex"),"-r", "30","-aspect", "4:3","-ab", "48000","-ac", "2","-ar", "22050","-b", "2097k","-vcodec", "mpeg4",

                "-preset", "ultrafast",
                outputlocation,
                "-hide_banner"
        };
        return command;

    }
    /**
     * Reads the vintage_video_filter_complex key, the same one VintageEffectCommand passes to -vf,
     * and uses it here as a -filter_complex graph, so editing that value changes both outputs.
     */
    public static  String[] VintageImageCommand(String select_video,String outputlocation)
    {
        String[] command = {
                "-y",
                "-i",
                select_video,
                "-filter_complex",
                AppApplication.getvalue("vintage_video_filter_complex"),
                "-preset", "ultrafast",
                outputlocation,
                "-hide_banner"

        };
        return command;

    }
    /**
     * Adds -pix_fmt yuvj422p before the common profile, which forces a full-range 4:2:2 pixel
     * format on the encoded frames.
     */
    public static  String[] WarmEffectCommand(String select_video,String outputlocation)
    {
        String[] command = {
                "-i",
                select_video,
                "-vf",
                AppApplication.getvalue("warm_video_filter_complex"),
                "-pix_fmt","yuvj422p",
                "-r", "30",
                "-aspect", "4:3",
                "-ab", "48000",
                "-ac", "2",
                "-ar", "22050",
                "-b", "2097k",
                "-vcodec", "mpeg4",
                "-preset", "ultrafast",
                outputlocation,
                "-hide_banner"

        };
        return command;

    }
    /**
     * Forces the same yuvj422p pixel format as WarmEffectCommand, but on a single-input graph with
     * no rate or codec options.
     */
    public static  String[] WarmImageComand(String select_video,String outputlocation)
    {
        String[] command = {
                "-i",
                select_video,
                "-filter_complex",
                AppApplication.getvalue("warm_image_filter_complex"),
                "-pix_fmt","yuvj422p",
                "-preset", "ultrafast",
                outputlocation,
                "-hide_banner"
        };
        return command;

    }

    public static String[] colorVideoCommand(String select_video,String outputlocation,String color,double opacityvalue)
    {
        String[] command = {
                "-i",
                select_video,

                "-filter_complex",
                AppApplication.getvalue("overlay_filter_complex")+color+"@"+opacityvalue+":t=fill",
                "-vcodec","mpeg4",
                "-c:a","copy",
                "-preset", "ultrafast",
                outputlocation,
                "-hide_banner"

        };
        return command;
    }
    /**
     * Four clips go in as inputs 0 to 3, in list order, for the looked-up collage graph. The list
     * needs at least four entries, and any beyond index 3 are ignored. The video is encoded with
     * libx264, and -shortest stops the file when the shortest mapped stream ends.
     */
    public static  String[] fourCombineStyle1(ArrayList<Video> select_audio,String outputlocation)
    {
        String[] command;
        String filtercomplex =  AppApplication.getvalue("four_style_1_filter_complex");
        // Durations are collected only so Collections.max can pick the largest. Ties go to the
        // lowest index because the branches below test index 0 first, so durations 10, 25, 25, 7
        // map 1:a.
        ArrayList<Integer> intcheck = new ArrayList<>();
        intcheck.add(select_audio.get(0).getDuration());
        intcheck.add(select_audio.get(1).getDuration());
        intcheck.add(select_audio.get(2).getDuration());
        intcheck.add(select_audio.get(3).getDuration());
        // audio is mapped from the longest clip
        int max = Collections.max(intcheck);

        // For mkv the mapped audio is copied with -c:a copy; otherwise ffmpeg encodes it with its
        // default for the extension. Apart from that flag and the -map index, the eight arrays
        // below are identical.
        if (Utils.getFileExtension(outputlocation).equals("mkv"))
        {
            if (max == select_audio.get(0).getDuration())
            {
                command = new String[]{
                        "-i",
                        select_audio.get(0).getVideopath(),
                        "-i",
                        select_audio.get(1).getVideopath(),
                        "-i",
                        select_audio.get(2).getVideopath(),
                        "-i",
                        select_audio.get(3).getVideopath(),
                        "-filter_complex",
                        filtercomplex,
                        "-map", "0:a",
                        "-c:a", "copy",
                        "-c:v","libx264",
                        "-shortest",
                        "-preset", "ultrafast",
                        outputlocation,
                        "-hide_banner"
                };
                return command;
            }
            else   if (max == select_audio.get(1).getDuration())
            {
                command = new String[]{
                        "-i",
                        select_audio.get(0).getVideopath(),
                        "-i",
                        select_audio.get(1).getVideopath(),
                        "-i",
                        select_audio.get(2).getVideopath(),
                        "-i",
                        select_audio.get(3).getVideopath(),
                        "-filter_complex",
                        filtercomplex,
                        "-map", "1:a",
                        "-c:a", "copy",
                        "-c:v","libx264",
                        "-shortest",
                        "-preset", "ultrafast",
                        outputlocation,
                        "-hide_banner"
                };
                return command;
            }
            else  if (max == select_audio.get(2).getDuration())
            {
                command = new String[]{
                        "-i",
                        select_audio.get(0).getVideopath(),
                        "-i",
                        select_audio.get(1).getVideopath(),
                        "-i",
                        select_audio.get(2).getVideopath(),
                        "-i",
                        select_audio.get(3).getVideopath(),
                        "-filter_complex",
                        filtercomplex,
                        "-map", "2:a",
                        "-c:a", "copy",
                        "-c:v","libx264",
                        "-shortest",
                        "-preset", "ultrafast",
                        outputlocation,
                        "-hide_banner"
                };
                return command;
            }
            else   if (max == select_audio.get(3).getDuration())
            {
                command = new String[]{
                        "-i",
                        select_audio.get(0).getVideopath(),
                        "-i",
                        select_audio.get(1).getVideopath(),
                        "-i",
                        select_audio.get(2).getVideopath(),
                        "-i",
                        select_audio.get(3).getVideopath(),
                        "-filter_complex",
                        filtercomplex,
                        "-map", "3:a",
                        "-c:a", "copy",
                        "-c:v","libx264",
                        "-shortest",
                        "-preset", "ultrafast",
                        outputlocation,
                        "-hide_banner"
                };
                return command;
            }
        }
        else {
            if (max == select_audio.get(0).getDuration())
            {
                command = new String[]{
                        "-i",
                        select_audio.get(0).getVideopath(),
                        "-i",
                        select_audio.get(1).getVideopath(),
                        "-i",
                        select_audio.get(2).getVideopath(),
                        "-i",
                        select_audio.get(3).getVideopath(),
                        "-filter_complex",
                        filtercomplex,
                        "-map", "0:a",
                        "-c:v","libx264",
                        "-shortest",
                        "-preset", "ultrafast",
                        outputlocation,
                        "-hide_banner"
                };
                return command;
            }
            else   if (max == select_audio.get(1).getDuration())
            {
                command = new String[]{
                        "-i",
                        select_audio.get(0).getVideopath(),
                        "-i",
                        select_audio.get(1).getVideopath(),
                        "-i",
                        select_audio.get(2).getVideopath(),
                        "-i",
                        select_audio.get(3).getVideopath(),
                        "-filter_complex",
                        filtercomplex,
                        "-map", "1:a",
                        "-c:v","libx264",
                        "-shortest",
                        "-preset", "ultrafast",
                        outputlocation,
                        "-hide_banner"
                };
                return command;
            }
            else  if (max == select_audio.get(2).getDuration())
            {
                command = new String[]{
                        "-i",
                        select_audio.get(0).getVideopath(),
                        "-i",
                        select_audio.get(1).getVideopath(),
                        "-i",
                        select_audio.get(2).getVideopath(),
                        "-i",
                        select_audio.get(3).getVideopath(),
                        "-filter_complex",
                        filtercomplex,
                        "-map", "2:a",
                        "-c:v","libx264",
                        "-shortest",
                        "-preset", "ultrafast",
                        outputlocation,
                        "-hide_banner"
                };
                return command;
            }
            else   if (max == select_audio.get(3).getDuration())
            {
                command = new String[]{
                        "-i",
                        select_audio.get(0).getVideopath(),
                        "-i",
                        select_audio.get(1).getVideopath(),
                        "-i",
                        select_audio.get(2).getVideopath(),
                        "-i",
                        select_audio.get(3).getVideopath(),
                        "-filter_complex",
                        filtercomplex,
                        "-map", "3:a",
                        "-c:v","libx264",
                        "-shortest",
                        "-preset", "ultrafast",
                        outputlocation,
                        "-hide_banner"
                };
                return command;
            }
        }

        // Reached only when none of the durations, read again for each comparison, equals max; the
        // caller then receives null instead of a command.
        return null;

    }
    /**
     * Has the same structure, tie rule and mkv handling as fourCombineStyle1, with the graph
     * looked up under four_style_four_filter_complex.
     */
    public static  String[] fourCombineStyle4(ArrayList<Video> select_audio,String outputlocation)
    {
        String[] command;
        // Only this key differs from fourCombineStyle1, so the two collages share every other
        // option.
        String filtercomplex = AppApplication.getvalue("four_style_four_filter_complex");
        ArrayList<Integer> intcheck = new ArrayList<>();
        intcheck.add(select_audio.get(0).getDuration());
        intcheck.add(select_audio.get(1).getDuration());
        intcheck.add(select_audio.get(2).getDuration());
        intcheck.add(select_audio.get(3).getDuration());
        // audio is mapped from the longest clip
        int max = Collections.max(intcheck);
        // The mkv branches copy the mapped audio; the non-mkv branches let ffmpeg encode it for
        // the extension.
        if (Utils.getFileExtension(outputlocation).equals("mkv"))
        {
            if (max == select_audio.get(0).getDuration())
            {
                command = new String[]{
                        "-i",
                        select_audio.get(0).getVideopath(),
                        "-i",
                        select_audio.get(1).getVideopath(),
                        "-i",
                        select_audio.get(2).getVideopath(),
                        "-i",
                        select_audio.get(3).getVideopath(),
                        "-filter_complex",
                        filtercomplex,
                        "-map", "0:a",
                        "-c:a", "copy",
                        "-c:v","libx264",
                        "-shortest",
                        "-preset", "ultrafast",
                        outputlocation,
                        "-hide_banner"
                };
                return command;
            }
            else   if (max == select_audio.get(1).getDuration())
            {
                command = new String[]{
                        "-i",
                        select_audio.get(0).getVideopath(),
                        "-i",
                        select_audio.get(1).getVideopath(),
                        "-i",
                        select_audio.get(2).getVideopath(),
                        "-i",
                        select_audio.get(3).getVideopath(),
                        "-filter_complex",
                        filtercomplex,
                        "-map", "1:a",
                        "-c:a", "copy",
                        "-c:v","libx264",
                        "-shortest",
                        "-preset", "ultrafast",
                        outputlocation,
                        "-hide_banner"
                };
                return command;
            }
            else  if (max == select_audio.get(2).getDuration())
            {
                command = new String[]{
                        "-i",
                        select_audio.get(0).getVideopath(),
                        "-i",
                        select_audio.get(1).getVideopath(),
                        "-i",
                        select_audio.get(2).getVideopath(),
                        "-i",
                        select_audio.get(3).getVideopath(),
                        "-filter_complex",
                        filtercomplex,
                        "-map", "2:a",
                        "-c:a", "copy",
                        "-c:v","libx264",
                        "-shortest",
                        "-preset", "ultrafast",
                        outputlocation,
                        "-hide_banner"
                };
                return command;
            }
            else   if (max == select_audio.get(3).getDuration())
            {
                command = new String[]{
                        "-i",
                        select_audio.get(0).getVideopath(),
                        "-i",
                        select_audio.get(1).getVideopath(),
                        "-i",
                        select_audio.get(2).getVideopath(),
                        "-i",
                        select_audio.get(3).getVideopath(),
                        "-filter_complex",
                        filtercomplex,
                        "-map", "3:a",
                        "-c:a", "copy",
                        "-c:v","libx264",
                        "-shortest",
                        "-preset", "ultrafast",
                        outputlocation,
                        "-hide_banner"
                };
                return command;
            }
        }

        else {
            if (max == select_audio.get(0).getDuration())
            {
                command = new String[]{
                        "-i",
                        select_audio.get(0).getVideopath(),
                        "-i",
                        select_audio.get(1).getVideopath(),
                        "-i",
                        select_audio.get(2).getVideopath(),
                        "-i",
                        select_audio.get(3).getVideopath(),
                        "-filter_complex",
                        filtercomplex,
                        "-map", "0:a",
                        "-c:v","libx264",
                        "-shortest",
                        "-preset", "ultrafast",
                        outputlocation,
                        "-hide_banner"
                };
                return command;
            }
            else   if (max == select_audio.get(1).getDuration())
            {
                command = new String[]{
                        "-i",
                        select_audio.get(0).getVideopath(),
                        "-i",
                        select_audio.get(1).getVideopath(),
                        "-i",
                        select_audio.get(2).getVideopath(),
                        "-i",
                        select_audio.get(3).getVideopath(),
                        "-filter_complex",
                        filtercomplex,
                        "-map", "1:a",
                        "-c:v","libx264",
                        "-shortest",
                        "-preset", "ultrafast",
                        outputlocation,
                        "-hide_banner"
                };
                return command;
            }
            else  if (max == select_audio.get(2).getDuration())
            {
                command = new String[]{
                        "-i",
                        select_audio.get(0).getVideopath(),
                        "-i",
                        select_audio.get(1).getVideopath(),
                        "-i",
                        select_audio.get(2).getVideopath(),
                        "-i",
                        select_audio.get(3).getVideopath(),
                        "-filter_complex",
                        filtercomplex,
                        "-map", "2:a",
                        "-c:v","libx264",
                        "-shortest",
                        "-preset", "ultrafast",
                        outputlocation,
                        "-hide_banner"
                };
                return command;
            }
            else   if (max == select_audio.get(3).getDuration())
            {
                command = new String[]{
                        "-i",
                        select_audio.get(0).getVideopath(),
                        "-i",
                        select_audio.get(1).getVideopath(),
                        "-i",
                        select_audio.get(2).getVideopath(),
                        "-i",
                        select_audio.get(3).getVideopath(),
                        "-filter_complex",
                        filtercomplex,
                        "-map", "3:a",
                        "-c:v","libx264",
                        "-shortest",
                        "-preset", "ultrafast",
                        outputlocation,
                        "-hide_banner"
                };
                return command;
            }
        }

        // As in fourCombineStyle1, this null is returned only if no re-read duration matches max.
        return null;
    }
    /**
     * Three-clip collage: inputs 0 to 2 come from the list in order, so it needs at least three
     * entries. The audio is mapped from the clip with the largest duration, with ties going to the
     * lowest index, and libx264 with -shortest is used as in the four-clip builders.
     */
    public static  String[] twoToponeBottomCommand(ArrayList<Video> select_audio,String outputlocation)
    {
        String[] command;
        String filtercomplex = AppApplication.getvalue("two_top_one_bottom_filter_complex");

        ArrayList<Integer> intcheck = new ArrayList<>();
        intcheck.add(select_audio.get(0).getDuration());
        intcheck.add(select_audio.get(1).getDuration());
        intcheck.add(select_audio.get(2).getDuration());


        // audio is mapped from the longest clip
        int max = Collections.max(intcheck);
        // The mkv branches add -c:a copy; otherwise each branch differs only in its -map index.
        if (Utils.getFileExtension(outputlocation).equals("mkv"))
        {

            if (max == select_audio.get(0).getDuration())
            {
                command = new String[]{
                        "-i",
                        select_audio.get(0).getVideopath(),
                        "-i",
                        select_audio.get(1).getVideopath(),
                        "-i",
                        select_audio.get(2).getVideopath(),
                        "-filter_complex",
                        filtercomplex,
                        "-map", "0:a",
                        "-c:a", "copy",
                        "-c:v","libx264",
                        "-shortest",
                        "-preset", "ultrafast",
                        outputlocation,
                        "-hide_banner"
                };
                return command;
            }
            else   if (max == select_audio.get(1).getDuration())
            {
                command = new String[]{
                        "-i",
                        select_audio.get(0).getVideopath(),
                        "-i",
                        select_audio.get(1).getVideopath(),
                        "-i",
                        select_audio.get(2).getVideopath(),
                        "-filter_complex",
                        filtercomplex,
                        "-map", "1:a",
                        "-c:a", "copy",
                        "-c:v","libx264",
                        "-shortest",
                        "-preset", "ultrafast",
                        outputlocation,
                        "-hide_banner"
                };
                return command;
            }
            else  if (max == select_audio.get(2).getDuration())
            {
                command = new String[]{
                        "-i",
                        select_audio.get(0).getVideopath(),
                        "-i",
                        select_audio.get(1).getVideopath(),
                        "-i",
                        select_audio.get(2).getVideopath(),
                        "-filter_complex",
                        filtercomplex,
                        "-map", "2:a",
                        "-c:a", "copy",
                        "-c:v","libx264",
                        "-shortest",
                        "-preset", "ultrafast",
                        outputlocation,
                        "-hide_banner"
                };
                return command;
            }
        }
        else {
            if (max == select_audio.get(0).getDuration())
            {
                command = new String[]{
                        "-i",
                        select_audio.get(0).getVideopath(),
                        "-i",
                        select_audio.get(1).getVideopath(),
                        "-i",
                        select_audio.get(2).getVideopath(),
                        "-filter_complex",
                        filtercomplex,
                        "-map", "0:a",
                        "-c:v","libx264",
                        "-shortest",
                        "-preset", "ultrafast",
                        outputlocation,
                        "-hide_banner"
                };
                return command;
            }
            else   if (max == select_audio.get(1).getDuration())
            {
                command = new String[]{
                        "-i",
                        select_audio.get(0).getVideopath(),
                        "-i",
                        select_audio.get(1).getVideopath(),
                        "-i",
                        select_audio.get(2).getVideopath(),
                        "-filter_complex",
                        filtercomplex,
                        "-map", "1:a",
                        "-c:v","libx264",
                        "-shortest",
                        "-preset", "ultrafast",
                        outputlocation,
                        "-hide_banner"
                };
                return command;
            }
            else  if (max == select_audio.get(2).getDuration())
            {
                command = new String[]{
                        "-i",
                        select_audio.get(0).getVideopath(),
                        "-i",
                        select_audio.get(1).getVideopath(),
                        "-i",
                        select_audio.get(2).getVideopath(),
                        "-filter_complex",
                        filtercomplex,
                        "-map", "2:a",
                        "-c:v","libx264",
                        "-shortest",
                        "-preset", "ultrafast",
                        outputlocation,
                        "-hide_banner"
                };
                return command;
            }
        }

        // Returned only when none of the three re-read durations equals max.
        return null;

    }

    /**
     * Takes the -vf chain directly from selectimagefilter instead of a lookup, then applies the
     * shared 30 fps, 4:3, mpeg4 effect profile.
     */
    public static String[] CannyEffectCommand(String select_video,String selectimagefilter,String outputlocation)
    {
        String[] command = {
                "-i",
                select_video,
                "-vf",selectimagefilter,"-r", "30","-aspect", "4:3","-ab", "48000","-ac", "2","-ar", "22050","-b", "2097k","-vcodec", "mpeg4",

                "-preset", "ultrafast",
                outputlocation,
                "-hide_banner"
        };
        return command;

    }
    /**
     * Converts the file at outputlocation2 into the path given as original_audio. With no codec
     * options, ffmpeg chooses streams and encoders from the target extension. -y overwrites
     * original_audio if it already exists.
     */
    public static String[] GetConvertoAudioCommand(String outputlocation2,String original_audio)
    {
        String[] command = {
                "-y",
                "-i",
                outputlocation2,
                "-strict",
                "experimental",
                "-preset",
                "ultrafast",
                original_audio,
                "-hide_banner"
        };

        return command;

    }
    /**
     * Same as CannyEffectCommand: the caller-supplied -vf chain is followed by the fixed effect
     * profile.
     */
    public static String[] VideoVignetteCommand(String select_video,String filter_image ,String outputlocation)
    {

        String[] command = {
                "-i",
                select_video,
                "-vf",filter_image,"-r", "30","-aspect", "4:3","-ab", "48000","-ac", "2","-ar", "22050","-b", "2097k","-vcodec", "mpeg4",

                "-preset", "ultrafast",
                outputlocation,
                "-hide_banner"
        };
        return command;

    }

    /**
     * Applies the caller-supplied chain with -vf and sets no encoding options, so the output
     * format follows the extension of outputlocation.
     */
    public static String[] VingetteimageCommand(String select_image,String filter_image,String outputlocation)
    {
        String[] command = {
                "-i",
                select_image,
                "-vf",filter_image,
                "-preset", "ultrafast",
                outputlocation,
                "-hide_banner"
        };
        return command;

    }

}
