// Stands in for the phone and its user: the start command runs this under Robolectric (Android's
// host here). It starts the replacement API server (stubs/api) with a seed file, launches the app's
// MainActivity, plays a script of steps and prints the screen after each one.
//   mvn -B -ntp test -Dtest=StartDevice -Dsteps=FILE [-Dseed=stubs/api/seed.json] [-Dqualifiers=w360dp-h2400dp (a taller screen)] [-Dsurefire.failIfNoSpecifiedTests=false]
// Steps, one a line ('#' starts a comment):
//   tap ID_NAME_OR_TEXT | type ID_NAME TEXT | back | refresh | web-finish URL | wait MS | png FILE
//   tap-link TEXT | pick ID_NAME VALUE | contacts NAME|NUMBER[;NAME|NUMBER...] | allow PERMISSION | pick-contact N
//   rn-call MODULE METHOD [JSON_ARGS] | rn-mount MANAGER [JSON_PROPS] | rn-command COMMAND [JSON_ARGS]
//   (React Native: JS calls a native module, renders a view manager's view, sends it a command;
//   what the JS side receives is printed as [js] lines)
package stubs.device;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;


@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartDevice {

    @Test
    public void run() throws Exception {
        String steps = System.getProperty("steps");
        List<String> lines = steps == null ? new ArrayList<>() : Files.readAllLines(new File(steps).toPath(), StandardCharsets.UTF_8);
        if (System.getProperty("qualifiers") != null) org.robolectric.RuntimeEnvironment.setQualifiers(System.getProperty("qualifiers"));
        try (Device device = Device.start(System.getProperty("seed", "stubs/api/seed.json"))) {
            device.settle();
            System.out.println(device.screen("start"));
            for (String line : lines) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) continue;
                device.step(line);
                System.out.println(device.screen(line));
            }
        }
    }
}
