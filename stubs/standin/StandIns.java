/*
 * Starts and stops the stand-ins of this folder together: the cloud server and the devices. Tests and
 * the start command call it; nothing in the app does.
 */
package standin;

public final class StandIns {

    public static synchronized void start() throws Exception {
        Device.registerCloud();
        UserCentre.register();
        PlugSettings.register();
        Plugs.register();
        Scenes.register();
        Lights.register();
        LightRules.register();
        Pairing.register();
        Hubs.register();
        HubModes.register();
        Cloud.start();
    }

    public static synchronized void stop() {
        Device.stopAll();
        Cloud.stop();
    }
}
