/*
 * Drives MusicModule through ExampleHost and compares the exact printed output. Speaker lines come
 * from the host's media player hook and show each sound that started; callback lines show the
 * module's answers. The second test misuses each method once and expects one code -1 answer per
 * call, in order.
 */
package com.talvorix.uniplugin_music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import com.taobao.weex.WXSDKInstance;

import host.ExampleHost;
import io.dcloud.feature.uniapp.common.UniModule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MusicModuleTest {

    /**
     * The success answer that several callbacks carry.
     */
    private static final String OK = "{\"msg\":\"操作成功！\",\"code\":1}";

    @Test
    public void playsSoundEffectsAndTheBackgroundTrackOnceUnlessLoopedAndReleasesAReplacedTrack() throws Exception {
        ExampleHost host = new ExampleHost();
        host.start(Collections.emptyList());
        host.line("MusicModule loadSoundPool [{\"soundPoolArray\":[\"sound/gps_weak.wav\",\"sound/finish_race.wav\"]}, \"$cb\"]");
        host.line("MusicModule playSoundPool [{\"soundPoolName\":\"sound/finish_race.wav\"}, \"$cb\"]");
        // Only this unlooped track gets a playBackgroundMusic callback in the expected output. The
        // looped ones below print just their speaker lines.
        host.line("MusicModule playBackgroundMusic [{\"musicUrl\":\"sound/deviation_path.wav\",\"looper\":false}, \"$cb\"]");
        host.line("@wait 700");
        host.line("MusicModule playBackgroundMusic [{\"musicUrl\":\"sound/gps_weak.wav\",\"looper\":true}, \"$cb\"]");
        host.line("@wait 100");
        // Replacing the looped track starts the new one, and each speaker line appears once.
        host.line("MusicModule playBackgroundMusic [{\"musicUrl\":\"sound/finish_race.wav\",\"looper\":true}, \"$cb\"]");
        host.line("@wait 400");
        host.line("MusicModule stopBackgroundMusic [\"$cb\"]");
        // closeAll prints nothing.
        host.line("MusicModule closeAll []");
        assertEquals(Arrays.asList(
                "callback MusicModule.loadSoundPool {\"msg\":\"音效文件已全部加载完成！\",\"code\":1}",
                "speaker sound/finish_race.wav",
                "callback MusicModule.playSoundPool " + OK,
                "speaker sound/deviation_path.wav",
                "callback MusicModule.playBackgroundMusic " + OK,
                "speaker sound/gps_weak.wav",
                "speaker sound/finish_race.wav",
                "callback MusicModule.stopBackgroundMusic " + OK), host.output);
    }

    @Test
    public void answersMinusOneForEachMisuse() throws Exception {
        ExampleHost host = new ExampleHost();
        host.start(Collections.emptyList());
        UniModule module = (UniModule) host.plugin("MusicModule");
        WXSDKInstance page = module.mWXSDKInstance;
        // Unbinding the page leaves the module without a context for the next call; rebinding
        // restores the context for the rest.
        module.bindInstance(null);
        host.line("MusicModule playBackgroundMusic [{\"musicUrl\":\"sound/gps_weak.wav\"}, \"$cb\"]");
        module.bindInstance(page);
        // Each following call breaks one rule: playing before loading, stopping with nothing
        // playing, no options, an empty list, a number instead of a name, and no musicUrl.
        host.line("MusicModule playSoundPool [{\"soundPoolName\":\"sound/gps_weak.wav\"}, \"$cb\"]");
        host.line("MusicModule stopBackgroundMusic [\"$cb\"]");
        host.line("MusicModule loadSoundPool [null, \"$cb\"]");
        host.line("MusicModule loadSoundPool [{\"soundPoolArray\":[]}, \"$cb\"]");
        host.line("MusicModule loadSoundPool [{\"soundPoolArray\":[7]}, \"$cb\"]");
        host.line("MusicModule playBackgroundMusic [{\"looper\":false}, \"$cb\"]");
        String[] messages = {"获取上下文失败", "请先调用loadSoundPool", "没有播放背景音乐", "请填写参数配置", "请配置音效文件",
                "参数类型错误", "请填写背景音乐网络地址"};
        assertEquals(messages.length, host.output.size());
        for (int i = 0; i < messages.length; i++) {
            // Each line must hold its own message and code -1, matched by position.
            assertTrue(host.output.get(i), host.output.get(i).contains(messages[i]) && host.output.get(i).contains("\"code\":-1"));
        }
    }
}
