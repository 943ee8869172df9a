/*
 * Builds ffmpeg argument arrays for image filters, single-video effects, cropping, colour overlay,
 * watermarking, looped background music and three- or four-video combined layouts. The arrays
 * start at the first option, so they do not include the program name. Each static method returns a
 * new String[] and shares no state with the others. Most methods fetch their filter text by key
 * through AppApplication.getvalue, then splice in paths and numbers. Every command sets -preset
 * ultrafast. Most single-video effects re-encode to mpeg4 with fixed rate, aspect and audio
 * settings. The multi-video builders take audio from the longest input and encode video with
 * libx264.
 */
package com.callatra.videoeditor.utility;

import com.callatra.videoeditor.application.AppApplication;
import com.callatra.videoeditor.model.Video;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds only static builders and no fields, so nothing is cached between calls. Every call reads
 * its filter text again through AppApplication.getvalue and returns a fresh array that belongs to
 * the caller.
 */
public class EffectCommand {

    /**
     * The caller's filter string is passed unchanged after -vf. ffmpeg treats that as a simple
     * single-input chain, so labelled multi-pad graphs do not belong here.
     */
    public static String[] CannyImageEffect(String mCurrentPhotoPath, String CannyImageEffectConst, String cannyImageEffectOutputFile) {
        return new String[]{"-i", mCurrentPhotoPath, "-vf", CannyImageEffectConst, "-preset", "ultrafast", cannyImageEffectOutputFile, "-hide_banner"};
    }

    /**
     * Uses -filter_complex rather than -vf, so the looked-up graph may contain labelled pads. The
     * image builders that follow have the same shape and differ only in the key passed to
     * getvalue.
     */
    public static String[] UnderwaterImageCommand(String mCurrentPhotoPath, String mSelectedScaledPhotoPath) {
        String underWaterCommand = AppApplication.getvalue("under_water_filter_complex");
        return new String[]{"-i", mCurrentPhotoPath, "-filter_complex", underWaterCommand, "-preset", "ultrafast", mSelectedScaledPhotoPath, "-hide_banner"};
    }

    /**
     * Same argument layout as UnderwaterImageCommand; only the lookup key changes.
     */
    public static String[] PurpleHazeImageCommand(String mCurrentPhotoPath, String mSelectedScaledPhotoPath) {
        String purpleImageCommand = AppApplication.getvalue("purple_image_filter_complex");
        return new String[]{"-i", mCurrentPhotoPath, "-filter_complex", purpleImageCommand, "-preset", "ultrafast", mSelectedScaledPhotoPath, "-hide_banner"};
    }


    public static String[] GreneryImageCommand(String mCurrentPhotoPath, String mSelectedScaledPhotoPath) {
        // The key string here is spelled differently from the method name. Making either spelling
        // match the other would change the key passed to getvalue.
        String greneryImageCommand = AppApplication.getvalue("grennery_image_filter_complex");
        return new String[]{"-i", mCurrentPhotoPath, "-filter_complex", greneryImageCommand, "-preset", "ultrafast", mSelectedScaledPhotoPath, "-hide_banner"};
    }


    /**
     * Same layout as the other -filter_complex image commands; the local variable name plays no
     * part in the result.
     */
    public static String[] BlueishImageCommand(String mCurrentPhotoPath, String mSelectedScaledPhotoPath) {
        String bluishImageCommand = AppApplication.getvalue("bluish_image_filter_complex");
        return new String[]{"-i", mCurrentPhotoPath, "-filter_complex", bluishImageCommand, "-preset", "ultrafast", mSelectedScaledPhotoPath, "-hide_banner"};
    }


    public static String[] SkyImageCommand(String mCurrentPhotoPath, String mSelectedScaledPhotoPath) {
        String skyImageCommand = AppApplication.getvalue("sky_image_filter_complex");
        return new String[]{"-i", mCurrentPhotoPath, "-filter_complex", skyImageCommand, "-preset", "ultrafast", mSelectedScaledPhotoPath, "-hide_banner"};
    }


    /**
     * Same layout again; the key passed to getvalue is the only difference from its neighbours.
     */
    public static String[] BlueNatureImageCommand(String mCurrentPhotoPath, String mSelectedScaledPhotoPath) {
        String blueImageCommand = AppApplication.getvalue("blue_image_filter_complex");
        return new String[]{"-i", mCurrentPhotoPath, "-filter_complex", blueImageCommand, "-preset", "ultrafast", mSelectedScaledPhotoPath, "-hide_banner"};
    }


    /**
     * Unlike the other image builders, the array starts with -y. This lets ffmpeg overwrite an
     * existing file at the output path without asking; the other builders leave that to ffmpeg's
     * default handling.
     */
    public static String[] SepiaImageCommand(String mCurrentPhotoPath, String mSelectedScaledPhotoPath) {

        String sepiaImageCommand = AppApplication.getvalue("sepia_image_filter_complex");
        return new String[]{"-y", "-i", mCurrentPhotoPath, "-filter_complex", sepiaImageCommand, "-preset", "ultrafast", mSelectedScaledPhotoPath, "-hide_banner"};

    }


    /**
     * Same -filter_complex layout as the other image builders, without the leading -y of
     * SepiaImageCommand.
     */
    public static String[] RainyImageCommand(String mCurrentPhotoPath, String mSelectedScaledPhotoPath) {
        String rainyImageCommand = AppApplication.getvalue("rainy_image_filter_complex");

        return new String[]{"-i", mCurrentPhotoPath, "-filter_complex", rainyImageCommand, "-preset", "ultrafast", mSelectedScaledPhotoPath, "-hide_banner"};
    }

    /**
     * Despite the Effect suffix, this is built exactly like the -filter_complex image commands
     * above it.
     */
    public static String[] FallImageEffect(String mCurrentPhotoPath, String mSelectedScaledPhotoPath) {
        String fallImageFilter = AppApplication.getvalue("fall_image_filter_complex");

        return new String[]{"-i", mCurrentPhotoPath, "-filter_complex", fallImageFilter, "-preset", "ultrafast", mSelectedScaledPhotoPath, "-hide_banner"};
    }

    /**
     * The looked-up text is a prefix that the four numbers complete, joined by colons. For
     * example, width 640, height 360, x 0 and y 60 give prefix + "640:360:0:60". No range check is
     * done, so values that fall outside the frame go to ffmpeg unchanged.
     */
    public static String[] VideoCropCommand(String videoFilePath,
                                            int width, int height, int x, int y, String destinationPath) {
        // "-c:a copy" passes the audio through without re-encoding, so only the video is processed
        // by the filter and the encoder.
        String[] complexCommand = {"-i", videoFilePath,
                "-vf", AppApplication.getvalue("crop_video_filter_complex") + width + ":" + height + ":" + x + ":" + y, "-c:a", "copy", "-preset", "ultrafast", destinationPath, "-hide_banner"};
        return complexCommand;
    }


    public static String[] VideoMirrorEffectCommand(String videoFilePath, String destinationPath) {
        String filter_complex = AppApplication.getvalue("mirror_video_filter_complex");
        // This is a case-sensitive equals against "mkv". Only then are the first input's audio
        // mapped and copied. Any other extension gets no audio map or codec, so ffmpeg's default
        // stream selection decides what audio is written.
        if (Utils.getFileExtension(destinationPath).equals("mkv")) {
            String[] complexCommand = {"-i", videoFilePath, "-filter_complex",
                    filter_complex, "-map", "0:a", "-c:a", "copy", "-preset", "ultrafast", destinationPath, "-hide_banner"};
            return complexCommand;
        } else {
            String[] complexCommand = {"-i", videoFilePath, "-filter_complex",
                    filter_complex, "-preset", "ultrafast", destinationPath, "-hide_banner"};
            return complexCommand;
        }
    }


    /**
     * This is the re-encode recipe that the following video effects copy. -r 30 forces 30 frames
     * per second and -aspect 4:3 sets the display aspect. -ab 48000 asks for 48 kbit/s audio, -ac
     * 2 for stereo and -ar 22050 for a 22.05 kHz sample rate. -b 2097k sets the video bitrate and
     * -vcodec mpeg4 the encoder. Each method holds its own copy of these values, so editing one
     * does not change the others.
     */
    public static String[] LumaEffectCommand(String videoFilePath, String destinationPath) {
        String filter_complex = AppApplication.getvalue("luma_video_filter_complex");

        String[] complexCommand = {"-i", videoFilePath, "-vf",
                filter_complex, "-r", "30", "-aspect", "4:3", "-ab", "48000", "-ac", "2", "-ar", "22050", "-b", "2097k", "-vcodec", "mpeg4", "-preset", "ultrafast", destinationPath, "-hide_banner"};
        return complexCommand;


    }

    /**
     * progress is appended twice after the looked-up prefix, separated by a colon. For example,
     * progress 8 gives prefix + "8:8". Zero or negative values are not checked here, so any limit
     * on the slider value has to come from the caller.
     */
    public static String[] BlurEffectCommand(String videoFilePath, int progress, String destinationPath) {
        String filter_complex = AppApplication.getvalue("blur_image_filter_complex");
        String[] complexCommand = {"-i", videoFilePath, "-vf",
                filter_complex + progress + ":" + progress, "-r", "30", "-aspect", "4:3", "-ab", "48000", "-ac", "2", "-ar", "22050", "-b", "2097k", "-vcodec", "mpeg4", "-preset", "ultrafast", destinationPath, "-hide_banner"};

        return complexCommand;
    }

    /**
     * Same recipe as LumaEffectCommand; only the lookup key differs.
     */
    public static String[] GoldEffectCommand(String videoFilePath, String destinationPath) {

        String filter_complex = AppApplication.getvalue("gold_video_filter_complex");
        String[] complexCommand = {"-i", videoFilePath, "-vf",
                filter_complex, "-r", "30", "-aspect", "4:3", "-ab", "48000", "-ac", "2", "-ar", "22050", "-b", "2097k", "-vcodec", "mpeg4", "-preset", "ultrafast", destinationPath, "-hide_banner"};
        return complexCommand;

    }


    /**
     * Same mpeg4 recipe; only the lookup key differs, so changes to the encoding flags must be
     * repeated in every sibling.
     */
    public static String[] SkyEffectCommand(String videoFilePath, String destinationPath) {
        String filter_complex = AppApplication.getvalue("sky_video_filter_complex");

        String[] complexCommand = {"-i", videoFilePath, "-vf",
                filter_complex, "-r", "30", "-aspect", "4:3", "-ab", "48000", "-ac", "2", "-ar", "22050", "-b", "2097k", "-vcodec", "mpeg4", "-preset", "ultrafast", destinationPath, "-hide_banner"};
        return complexCommand;

    }


    /**
     * Same mpeg4 recipe as the effects above, keyed on thermo_video_filter_complex.
     */
    public static String[] ThermoEffectCommand(String videoFilePath, String destinationPath) {
        String filter_complex = AppApplication.getvalue("thermo_video_filter_complex");

        String[] complexCommand = {"-i", videoFilePath, "-vf",
                filter_complex, "-r", "30", "-aspect", "4:3", "-ab", "48000", "-ac", "2", "-ar", "22050", "-b", "2097k", "-vcodec", "mpeg4", "-preset", "ultrafast", destinationPath, "-hide_banner"};
        return complexCommand;

    }

    /**
     * Same mpeg4 recipe, keyed on pinky_video_filter_complex.
     */
    public static String[] PinkyEffectCommand(String videoFilePath, String destinationPath) {
        String filter_complex = AppApplication.getvalue("pinky_video_filter_complex");

        String[] complexCommand = {"-i", videoFilePath, "-vf",
                filter_complex, "-r", "30", "-aspect", "4:3", "-ab", "48000", "-ac", "2", "-ar", "22050", "-b", "2097k", "-vcodec", "mpeg4", "-preset", "ultrafast", destinationPath, "-hide_banner"};
        return complexCommand;

    }

    /**
     * Same mpeg4 recipe, keyed on fall_video_filter_complex. Its image counterpart is
     * FallImageEffect.
     */
    public static String[] FallEffectCommand(String videoFilePath, String destinationPath) {
        String filter_complex = AppApplication.getvalue("fall_video_filter_complex");

        String[] complexCommand = {"-i", videoFilePath, "-vf",
                filter_complex, "-r", "30", "-aspect", "4:3", "-ab", "48000", "-ac", "2", "-ar", "22050", "-b", "2097k", "-vcodec", "mpeg4", "-preset", "ultrafast", destinationPath, "-hide_banner"};
        return complexCommand;

    }

    /**
     * Differs from the other video effects: it starts with -y to overwrite and adds -strict
     * experimental. It uses a higher bitrate of 15496k and sets no -r or -aspect.
     */
    public static String[] VideoSepiaEffectCommand(String videoFilePath, String destinationPath) {
        String VideoSepiaEffectCommand = AppApplication.getvalue("sepia_video_filter_complex");

        // "-map [color_effect]" selects a labelled pad, so the looked-up graph must produce an
        // output with exactly that label. "-map 0:a" requires the input to have an audio stream,
        // or ffmpeg stops with a stream-matching error.
        String[] complexCommand = {"-y", "-i", videoFilePath, "-strict",
                "experimental", "-filter_complex", VideoSepiaEffectCommand, "-map", "[color_effect]", "-map", "0:a", "-vcodec", "mpeg4", "-b", "15496k", "-ab", "48000", "-ac", "2", "-ar", "22050", "-preset", "ultrafast", destinationPath, "-hide_banner"};
        return complexCommand;

    }

    /**
     * Same mpeg4 recipe as LumaEffectCommand, using the sharpen key.
     */
    public static String[] SharpenEffectCommand(String videoFilePath, String destinationPath) {
        String sharpenEffect = AppApplication.getvalue("sharpen_video_filter_complex");

        String[] complexCommand = {"-i", videoFilePath, "-vf",
                sharpenEffect, "-r", "30", "-aspect", "4:3", "-ab", "48000", "-ac", "2", "-ar", "22050", "-b", "2097k", "-vcodec", "mpeg4", "-preset", "ultrafast", destinationPath, "-hide_banner"};
        return complexCommand;

    }

    /**
     * The caller supplies the -vf chain itself, so whether the filter text is valid is up to the
     * caller. The encoding settings match the Luma recipe.
     */
    public static String[] FrameEffectCommand(String videoFilePath, String filter_complex, String destinationPath) {
        String[] complexCommand = {"-i", videoFilePath, "-vf",
                filter_complex, "-r", "30", "-aspect", "4:3", "-ab", "48000", "-ac", "2", "-ar", "22050", "-b", "2097k", "-vcodec", "mpeg4", "-preset", "ultrafast", destinationPath, "-hide_banner"};
        return complexCommand;

    }

    /**
     * Image counterpart of FrameEffectCommand: the caller's chain is applied with -vf and no
     * encoder settings beyond the preset.
     */
    public static String[] FrameImageCommand(String mCurrentPhotoPath, String filter_complex, String mSelectedScaledPhotoPath) {
        return new String[]{"-i", mCurrentPhotoPath, "-vf", filter_complex, "-preset", "ultrafast", mSelectedScaledPhotoPath, "-hide_banner"};
    }


    // The audio track is taken from the longest input video.
    public static String[] oneLeftTwoRightCommand(ArrayList<Video> videoList,
                                                  String destinationFile) {

        // Reads indices 0 to 2 without checking the list size. A list with fewer than three videos
        // throws IndexOutOfBoundsException, and any entries past the third are ignored.
        String one_left_two_filter = AppApplication.getvalue("one_left_two_right_filter_complex");

        List<Integer> duration = new ArrayList<>();
        duration.add(videoList.get(0).getDuration());
        duration.add(videoList.get(1).getDuration());
        duration.add(videoList.get(2).getDuration());
        // The if-chains below compare this maximum with each duration in list order, so a tie goes
        // to the lowest index. For example, durations 4000, 9000 and 9000 select input 1 and "-map
        // 1:a".
        Integer maxduration = Collections.max(duration);

        String fileExtn = Utils.getFileExtension(destinationFile);


        // Both branches add the inputs in list order, so input index n in "-map n:a" is list index
        // n. The mkv branch adds "-c:a copy" to keep the chosen audio unchanged. For other
        // extensions ffmpeg picks the audio encoder.
        if (fileExtn.equals("mkv")) {
            if (maxduration.equals(videoList.get(0).getDuration())) {
                // -shortest ends the output when its first stream ends. The length therefore
                // depends on whether the filter's video output or the mapped audio finishes first.
                String[] command = {"-i", videoList.get(0).getVideopath(), "-i",
                        videoList.get(1).getVideopath(), "-i",
                        videoList.get(2).getVideopath(), "-filter_complex", one_left_two_filter, "-map", "0:a",
                        "-c:a", "copy", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", destinationFile, "-hide_banner"};

                return command;
            } else if (maxduration.equals(videoList.get(1).getDuration())) {
                String[] command = {"-i", videoList.get(0).getVideopath(), "-i",
                        videoList.get(1).getVideopath(), "-i",
                        videoList.get(2).getVideopath(), "-filter_complex", one_left_two_filter, "-map", "1:a",
                        "-c:a", "copy", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", destinationFile, "-hide_banner"};

                return command;
            } else if (maxduration.equals(videoList.get(2).getDuration())) {
                String[] command = {"-i", videoList.get(0).getVideopath(), "-i",
                        videoList.get(1).getVideopath(), "-i",
                        videoList.get(2).getVideopath(), "-filter_complex", one_left_two_filter, "-map", "2:a",
                        "-c:a", "copy", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", destinationFile, "-hide_banner"};


                return command;
            }
        } else {
            // Same three-way choice as the mkv branch, but without "-c:a copy", so the audio is
            // re-encoded with ffmpeg's default for the container.
            if (maxduration.equals(videoList.get(0).getDuration())) {

                String[] command = {"-i", videoList.get(0).getVideopath(), "-i",
                        videoList.get(1).getVideopath(), "-i",
                        videoList.get(2).getVideopath(), "-filter_complex", one_left_two_filter, "-map", "0:a", "-c:v",
                        "libx264", "-shortest", "-preset", "ultrafast", destinationFile, "-hide_banner"};

                return command;
            } else if (maxduration.equals(videoList.get(1).getDuration())) {
                String[] command = {"-i", videoList.get(0).getVideopath(), "-i",
                        videoList.get(1).getVideopath(), "-i",
                        videoList.get(2).getVideopath(), "-filter_complex", one_left_two_filter, "-map", "1:a", "-c:v",
                        "libx264", "-shortest", "-preset", "ultrafast", destinationFile, "-hide_banner"};

                return command;
            } else if (maxduration.equals(videoList.get(2).getDuration())) {
                String[] command = {"-i", videoList.get(0).getVideopath(), "-i",
                        videoList.get(1).getVideopath(), "-i",
                        videoList.get(2).getVideopath(), "-filter_complex", one_left_two_filter, "-map", "2:a", "-c:v",
                        "libx264", "-shortest", "-preset", "ultrafast", destinationFile, "-hide_banner"};


                return command;
            }
        }


        // Returned when no duration equals the maximum, so callers have to handle a null array
        // before running the command.
        return null;

    }

    public static String[] fourCombineStyle2(ArrayList<Video> videoList,
                                             String destinationFile) {
        // Same selection logic as oneLeftTwoRightCommand extended to four inputs. Indices 0 to 3
        // must exist, and the first input with the longest duration supplies the audio.
        String filter_four_style_2 = AppApplication.getvalue("four_style_2_filter_complex");


        List<Integer> duration = new ArrayList<>();
        duration.add(videoList.get(0).getDuration());
        duration.add(videoList.get(1).getDuration());
        duration.add(videoList.get(2).getDuration());
        duration.add(videoList.get(3).getDuration());
        // For example, durations 3000, 3000, 2000 and 1000 give a maximum of 3000. The first check
        // matches, so the command maps "0:a".
        Integer maxduration = Collections.max(duration);
        String fileExtn = Utils.getFileExtension(destinationFile);

        // The mkv branch copies the chosen audio with "-c:a copy". The else branch leaves audio
        // encoding to ffmpeg's default.
        if (fileExtn.equals("mkv")) {
            if (maxduration.equals(videoList.get(0).getDuration())) {
                String[] command = {"-i", videoList.get(0).getVideopath(), "-i",
                        videoList.get(1).getVideopath(), "-i",
                        videoList.get(2).getVideopath(), "-i", videoList.get(3).getVideopath(),
                        "-filter_complex", filter_four_style_2, "-map", "0:a",
                        "-c:a", "copy", "-c:v", "libx264", "-shortest",
                        "-preset", "ultrafast", destinationFile, "-hide_banner"};

                return command;
            } else if (maxduration.equals(videoList.get(1).getDuration())) {
                String[] command = {"-i", videoList.get(0).getVideopath(), "-i",
                        videoList.get(1).getVideopath(), "-i",
                        videoList.get(2).getVideopath(), "-i", videoList.get(3).getVideopath(),
                        "-filter_complex", filter_four_style_2, "-map", "1:a",
                        "-c:a", "copy", "-c:v", "libx264", "-shortest",
                        "-preset", "ultrafast", destinationFile, "-hide_banner"};

                return command;
            } else if (maxduration.equals(videoList.get(2).getDuration())) {
                String[] command = {"-i", videoList.get(0).getVideopath(), "-i",
                        videoList.get(1).getVideopath(), "-i",
                        videoList.get(2).getVideopath(), "-i", videoList.get(3).getVideopath(),
                        "-filter_complex", filter_four_style_2, "-map", "2:a",
                        "-c:a", "copy", "-c:v", "libx264", "-shortest",
                        "-preset", "ultrafast", destinationFile, "-hide_banner"};

                return command;
            } else if (maxduration.equals(videoList.get(3).getDuration())) {
                String[] command = {"-i", videoList.get(0).getVideopath(), "-i",
                        videoList.get(1).getVideopath(), "-i",
                        videoList.get(2).getVideopath(), "-i", videoList.get(3).getVideopath(),
                        "-filter_complex", filter_four_style_2, "-map", "3:a",
                        "-c:a", "copy", "-c:v", "libx264", "-shortest",
                        "-preset", "ultrafast", destinationFile, "-hide_banner"};

                return command;
            }
        } else {
            // Non-mkv destinations: the same four-way choice, with no audio codec given.
            if (maxduration.equals(videoList.get(0).getDuration())) {
                String[] command = {"-i", videoList.get(0).getVideopath(), "-i",
                        videoList.get(1).getVideopath(), "-i",
                        videoList.get(2).getVideopath(), "-i", videoList.get(3).getVideopath(),
                        "-filter_complex", filter_four_style_2, "-map", "0:a",
                        "-c:v", "libx264", "-shortest",
                        "-preset", "ultrafast", destinationFile, "-hide_banner"};

                return command;
            } else if (maxduration.equals(videoList.get(1).getDuration())) {
                String[] command = {"-i", videoList.get(0).getVideopath(), "-i",
                        videoList.get(1).getVideopath(), "-i",
                        videoList.get(2).getVideopath(), "-i", videoList.get(3).getVideopath(),
                        "-filter_complex", filter_four_style_2, "-map", "1:a",
                        "-c:v", "libx264", "-shortest",
                        "-preset", "ultrafast", destinationFile, "-hide_banner"};

                return command;
            } else if (maxduration.equals(videoList.get(2).getDuration())) {
                String[] command = {"-i", videoList.get(0).getVideopath(), "-i",
                        videoList.get(1).getVideopath(), "-i",
                        videoList.get(2).getVideopath(), "-i", videoList.get(3).getVideopath(),
                        "-filter_complex", filter_four_style_2, "-map", "2:a",
                        "-c:v", "libx264", "-shortest",
                        "-preset", "ultrafast", destinationFile, "-hide_banner"};

                return command;
            } else if (maxduration.equals(videoList.get(3).getDuration())) {
                String[] command = {"-i", videoList.get(0).getVideopath(), "-i",
                        videoList.get(1).getVideopath(), "-i",
                        videoList.get(2).getVideopath(), "-i", videoList.get(3).getVideopath(),
                        "-filter_complex", filter_four_style_2, "-map", "3:a",
                        "-c:v", "libx264", "-shortest",
                        "-preset", "ultrafast", destinationFile, "-hide_banner"};

                return command;
            }
        }


        // Null when no branch matched; callers must check before use.
        return null;

    }

    public static String[] fourCombineStyle5(ArrayList<Video> videoList,
                                             String destinationFile) {
        // Identical to fourCombineStyle2 except for the lookup key, so any change to stream
        // mapping or codecs has to be made in both.
        String filter_four_style_5 = AppApplication.getvalue("four_style_5_filter_complex");

        List<Integer> duration = new ArrayList<>();
        duration.add(videoList.get(0).getDuration());
        duration.add(videoList.get(1).getDuration());
        duration.add(videoList.get(2).getDuration());
        duration.add(videoList.get(3).getDuration());
        // Ties again resolve to the lowest list index, because the if-chain checks index 0 first.
        Integer maxduration = Collections.max(duration);
        String fileExtn = Utils.getFileExtension(destinationFile);

        if (fileExtn.equals("mkv")) {
            if (maxduration.equals(videoList.get(0).getDuration())) {
                String[] command = {"-i", videoList.get(0).getVideopath(), "-i",
                        videoList.get(1).getVideopath(), "-i",
                        videoList.get(2).getVideopath(), "-i", videoList.get(3).getVideopath(),
                        "-filter_complex", filter_four_style_5, "-map", "0:a",
                        "-c:a", "copy", "-c:v", "libx264", "-shortest",
                        "-preset", "ultrafast", destinationFile, "-hide_banner"};

                return command;
            } else if (maxduration.equals(videoList.get(1).getDuration())) {
                String[] command = {"-i", videoList.get(0).getVideopath(), "-i",
                        videoList.get(1).getVideopath(), "-i",
                        videoList.get(2).getVideopath(), "-i", videoList.get(3).getVideopath(),
                        "-filter_complex", filter_four_style_5, "-map", "1:a",
                        "-c:a", "copy", "-c:v", "libx264", "-shortest",
                        "-preset", "ultrafast", destinationFile, "-hide_banner"};

                return command;
            } else if (maxduration.equals(videoList.get(2).getDuration())) {
                String[] command = {"-i", videoList.get(0).getVideopath(), "-i",
                        videoList.get(1).getVideopath(), "-i",
                        videoList.get(2).getVideopath(), "-i", videoList.get(3).getVideopath(),
                        "-filter_complex", filter_four_style_5, "-map", "2:a",
                        "-c:a", "copy", "-c:v", "libx264", "-shortest",
                        "-preset", "ultrafast", destinationFile, "-hide_banner"};

                return command;
            } else if (maxduration.equals(videoList.get(3).getDuration())) {
                String[] command = {"-i", videoList.get(0).getVideopath(), "-i",
                        videoList.get(1).getVideopath(), "-i",
                        videoList.get(2).getVideopath(), "-i", videoList.get(3).getVideopath(),
                        "-filter_complex", filter_four_style_5, "-map", "3:a",
                        "-c:a", "copy", "-c:v", "libx264", "-shortest",
                        "-preset", "ultrafast", destinationFile, "-hide_banner"};

                return command;
            }
        } else {
            if (maxduration.equals(videoList.get(0).getDuration())) {
                String[] command = {"-i", videoList.get(0).getVideopath(), "-i",
                        videoList.get(1).getVideopath(), "-i",
                        videoList.get(2).getVideopath(), "-i", videoList.get(3).getVideopath(),
                        "-filter_complex", filter_four_style_5, "-map", "0:a",
                        "-c:v", "libx264", "-shortest",
                        "-preset", "ultrafast", destinationFile, "-hide_banner"};

                return command;
            } else if (maxduration.equals(videoList.get(1).getDuration())) {
                String[] command = {"-i", videoList.get(0).getVideopath(), "-i",
                        videoList.get(1).getVideopath(), "-i",
                        videoList.get(2).getVideopath(), "-i", videoList.get(3).getVideopath(),
                        "-filter_complex", filter_four_style_5, "-map", "1:a",
                        "-c:v", "libx264", "-shortest",
                        "-preset", "ultrafast", destinationFile, "-hide_banner"};

                return command;
            } else if (maxduration.equals(videoList.get(2).getDuration())) {
                String[] command = {"-i", videoList.get(0).getVideopath(), "-i",
                        videoList.get(1).getVideopath(), "-i",
                        videoList.get(2).getVideopath(), "-i", videoList.get(3).getVideopath(),
                        "-filter_complex", filter_four_style_5, "-map", "2:a",
                        "-c:v", "libx264", "-shortest",
                        "-preset", "ultrafast", destinationFile, "-hide_banner"};

                return command;
            } else if (maxduration.equals(videoList.get(3).getDuration())) {
                String[] command = {"-i", videoList.get(0).getVideopath(), "-i",
                        videoList.get(1).getVideopath(), "-i",
                        videoList.get(2).getVideopath(), "-i", videoList.get(3).getVideopath(),
                        "-filter_complex", filter_four_style_5, "-map", "3:a",
                        "-c:v", "libx264", "-shortest",
                        "-preset", "ultrafast", destinationFile, "-hide_banner"};
                return command;
            }
        }


        return null;

    }

    public static String[] ThreeCombineVideoCommand(ArrayList<Video> videoList,
                                                    String destinationFile) {
        // The key fetched here is the one-top-two-bottom layout. Apart from that key, the logic is
        // the same as oneLeftTwoRightCommand, including the three-entry minimum.
        String three_combine_filter = AppApplication.getvalue("one_top_two_bottom_filter_complex");

        List<Integer> duration = new ArrayList<>();
        duration.add(videoList.get(0).getDuration());
        duration.add(videoList.get(1).getDuration());
        duration.add(videoList.get(2).getDuration());
        Integer maxduration = Collections.max(duration);
        String fileExtn = Utils.getFileExtension(destinationFile);

        // mkv keeps the chosen input's audio with "-c:a copy"; other extensions let ffmpeg choose
        // the audio encoder.
        if (fileExtn.equals("mkv")) {
            if (maxduration.equals(videoList.get(0).getDuration())) {
                String[] command = {"-i", videoList.get(0).getVideopath(), "-i",
                        videoList.get(1).getVideopath(), "-i",
                        videoList.get(2).getVideopath(), "-filter_complex", three_combine_filter, "-map", "0:a",
                        "-c:a", "copy", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", destinationFile, "-hide_banner"};

                return command;
            } else if (maxduration.equals(videoList.get(1).getDuration())) {
                String[] command = {"-i", videoList.get(0).getVideopath(), "-i",
                        videoList.get(1).getVideopath(), "-i",
                        videoList.get(2).getVideopath(), "-filter_complex", three_combine_filter, "-map", "1:a",
                        "-c:a", "copy", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", destinationFile, "-hide_banner"};

                return command;
            } else if (maxduration.equals(videoList.get(2).getDuration())) {
                String[] command = {"-i", videoList.get(0).getVideopath(), "-i",
                        videoList.get(1).getVideopath(), "-i",
                        videoList.get(2).getVideopath(), "-filter_complex", three_combine_filter, "-map", "2:a",
                        "-c:a", "copy", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", destinationFile, "-hide_banner"};

                return command;
            }
        } else {
            if (maxduration.equals(videoList.get(0).getDuration())) {
                String[] command = {"-i", videoList.get(0).getVideopath(), "-i",
                        videoList.get(1).getVideopath(), "-i",
                        videoList.get(2).getVideopath(), "-filter_complex", three_combine_filter, "-map", "0:a",
                        "-c:v", "libx264", "-shortest", "-preset", "ultrafast", destinationFile, "-hide_banner"};

                return command;
            } else if (maxduration.equals(videoList.get(1).getDuration())) {
                String[] command = {"-i", videoList.get(0).getVideopath(), "-i",
                        videoList.get(1).getVideopath(), "-i",
                        videoList.get(2).getVideopath(), "-filter_complex", three_combine_filter, "-map", "1:a",
                        "-c:v", "libx264", "-shortest", "-preset", "ultrafast", destinationFile, "-hide_banner"};

                return command;
            } else if (maxduration.equals(videoList.get(2).getDuration())) {
                String[] command = {"-i", videoList.get(0).getVideopath(), "-i",
                        videoList.get(1).getVideopath(), "-i",
                        videoList.get(2).getVideopath(), "-filter_complex", three_combine_filter, "-map", "2:a",
                        "-c:v", "libx264", "-shortest", "-preset", "ultrafast", destinationFile, "-hide_banner"};

                return command;
            }
        }


        // Null when no duration equals the maximum.
        return null;

    }


    public static String[] colorImageCommand(String videoFilePath,
                                             String destinationFile, String color, double opacity) {

        String overly = AppApplication.getvalue("overlay_filter_complex")+ color + "@" + opacity + ":t=fill";

        // Filter and preset only, with no codec or map options, so stream selection and encoders
        // follow ffmpeg's defaults for the destination.
        String[] complexCommand = {"-i", videoFilePath, "-filter_complex",
                overly, "-preset", "ultrafast", destinationFile, "-hide_banner"};
        return complexCommand;
    }

    public static String[] watermarkCommand(String videoFilePath, String watermarkPath, String outputFile, int x, int y) {
        String watermarkFilter = AppApplication.getvalue("watermark_filter_complex");

        // Both coordinates are divided by 1000 using integer division, which truncates toward
        // zero: x 2500 and y 999 become "2,0". The suffix ")'[v]" must complete the looked-up
        // prefix, and its [v] label is what "-map [v]" selects.
        String watermark = watermarkFilter + x / 1000 + "," + y / 1000 + ")'[v]";

        // Video comes from the filter output and audio from the first input, which must have an
        // audio stream. -pix_fmt yuv420p sets the output pixel format. Unlike the other builders,
        // this one does not add -hide_banner.
        String[] complexCommand = {"-i", videoFilePath, "-i", watermarkPath, "-filter_complex",
                watermark, "-map", "[v]", "-map", "0:a", "-pix_fmt", "yuv420p", "-preset",
                "ultrafast", outputFile};
        return complexCommand;

    }

    public static String[] AddMusicWithLoopCommand(String videoFilePath, String musicFilePath, String outputFile) {
        String filterFromJson= AppApplication.getvalue("add_music_with_loop_filter");
        // The graph is "amovie=" + escaped music path + looked-up suffix, and the suffix must
        // define the [a] pad that is mapped. The path is escaped because it sits inside
        // filter-graph text, where characters such as ':' and ',' have meaning.
        String[] complexCommand = {"-i", videoFilePath, "-filter_complex",
                "amovie="+escapeFilterValue(musicFilePath)+filterFromJson,
                "-map", "0:v", "-map", "[a]", "-c:v", "copy", "-c:a", "aac", "-b:a", "256k", "-shortest", "-preset", "ultrafast", outputFile, "-hide_banner"};
        return complexCommand;
    }

    // Escapes a value for the filter option level, then for the filter graph level.
    private static String escapeFilterValue(String value) {
        // Option pass: each backslash, single quote and colon gets a leading backslash, so "a:b"
        // becomes "a\:b". A regex pass scans the original string once, so backslashes it inserts
        // are not escaped again in that same pass. A null value throws NullPointerException here.
        String optionLevel = value.replaceAll("([\\\\':])", "\\\\$1");
        // Graph pass: escapes backslash, quote, brackets, comma and semicolon. So "a\:b" becomes
        // "a\\:b", and "x[1].mp3" becomes "x\[1\].mp3". The option pass must run first: its
        // backslashes are doubled here, so one layer survives graph parsing and reaches option
        // parsing.
        return optionLevel.replaceAll("([\\\\'\\[\\],;])", "\\\\$1");
    }
}
