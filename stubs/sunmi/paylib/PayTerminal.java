// Stand-in for the terminal behind the device vendor's pay service (used by the SunmiPayKernel
// stand-in): what a run sets (system parameters, versions, the card in the contactless field,
// installed packages, APNs, network slot) and what the code sets through the options (settings by
// name, certificates, resource packs), with the option objects that read and change it.
package sunmi.paylib;

import br.com.mibeza.posservice.ContactlessCard;

import com.sunmi.pay.hardware.aidl.system.BasicOpt;
import com.sunmi.pay.hardware.aidlv2.readcard.ReadCardOptV2;
import com.sunmi.pay.hardware.aidlv2.system.BasicOptV2;
import com.sunmi.tmsmaster.aidl.certificatemanager.ICertificateManager;
import com.sunmi.tmsmaster.aidl.networkmanager.APNConfigInfo;
import com.sunmi.tmsmaster.aidl.networkmanager.INetworkManager;
import com.sunmi.tmsmaster.aidl.softwaremanager.ISoftwareManager;
import com.sunmi.tmsmaster.aidl.systemmanager.ISystemManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PayTerminal {
    public final Map<String, String> sysParams = new HashMap<>();
    public final Map<String, Object> settings = new HashMap<>();
    public String romVersion = "";
    public String resourceVersion = "";
    public String cpuTemperature;
    public String cpuUsage;
    public ContactlessCard card;
    public final Set<String> packages = new HashSet<>();
    public final Set<String> certificates = new HashSet<>();
    public final List<APNConfigInfo> apns = new ArrayList<>();
    public int networkSlot;

    public final BasicOptV2 basicOptV2 = new BasicOptV2(this);
    public final BasicOpt basicOpt = new BasicOpt(this);
    public final ISystemManager systemManager = new ISystemManager(this);
    public final ISoftwareManager softwareManager = new ISoftwareManager(this);
    public final ICertificateManager certificateManager = new ICertificateManager(this);
    public final INetworkManager networkManager = new INetworkManager(this);
    public final ReadCardOptV2 readCardOptV2 = new ReadCardOptV2(this);
}
