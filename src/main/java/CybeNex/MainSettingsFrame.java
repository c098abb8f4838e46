package CybeNex;

import NorviTor.CybeNexInfo;

/** SKELETON - to be written by the windows helper. */
public class MainSettingsFrame extends ConfigFrame
{
    public MainSettingsFrame(){super(CybeNexFrame.GENERALCONF_FRAME_TITLE);}
    public void SetParameters(CybeNexInfo Infos){LoggerInfos = Infos;}
}
