/*
 * Connects the SDK's room-system invite calls to the native meeting layer, and relays native
 * pairing and call-out events back to SDK listeners. The constructor registers the instance with
 * the PTUI singleton for both kinds of event. The request methods first check
 * MeetingStatusChecker, then delegate to the MeetingHelper obtained from PTApp, and signal failure
 * with false or null. The native callbacks turn numeric codes into result enums and hand them to
 * every listener in the shared list.
 */
package us.zoom.sdk;

import com.belrozo.videobox.ptapp.MeetingHelper;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.PTUI;
import com.belrozo.videobox.ptapp.RoomDevice;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.util.IListener;
import us.zoom.androidlib.util.ListenerList;
import us.zoom.androidlib.utils.ZmStringUtils;

final class RoomSystemHelperImpl implements PTUI.IParingCodeListener, PTUI.IRoomCallListener, InviteRoomSystemHelper{
	private static final String TAG = MeetingServiceImpl.class.getSimpleName();
	/**
	 * Holds the listeners added through addEventListener. Each callback casts every entry to
	 * InviteRoomSystemListener, so only that type may be stored here.
	 */
	private ListenerList listeners = new ListenerList();

	/**
	 * Registration happens at construction, so events start arriving as soon as the object exists.
	 * This class shows no matching removal from PTUI.
	 */
	public RoomSystemHelperImpl() {
		PTUI.getInstance().addParingCodeListener(this);
		PTUI.getInstance().addRoomCallListener(this);
	}

	@Override
    public final void addEventListener(InviteRoomSystemListener listener) {
		listeners.add(listener);
	}

	@Override
    public final void removeEventListener(InviteRoomSystemListener listener) {
		listeners.remove(listener);
	}

	@Override
	public final boolean sendMeetingPairingCode(long number, String pairingcode) {
    	// Only the blocked check guards pairing. Unlike the other requests, it does not require
    	// isReady(true) first.
    	if (MeetingStatusChecker.isBlocked()) {
			return false;
		}
	
		MeetingHelper meetingHelper = PTApp.getInstance().getMeetingHelper();
		if(meetingHelper == null) {
			return false;
		}

		return meetingHelper.sendMeetingParingCode(number, pairingcode);
	}

	@Override
    public final boolean callOutRoomSystem(RoomSystemDevice device) {
    	// Readiness is checked before the blocked state. A null device is rejected only after both
    	// checks pass.
    	if(!MeetingStatusChecker.isReady(true)) {
			return false;
		}
    	
    	if (MeetingStatusChecker.isBlocked()) {
			return false;
		}

		MeetingHelper meetingHelper = PTApp.getInstance().getMeetingHelper();
    	if (meetingHelper == null || device == null) {
			return false;
		}
    	// The device name is not sent. Only the address, the device type and the encrypt setting
    	// reach the helper.
    	return meetingHelper.callOutRoomSystem(device.getAddress(), device.getDeviceType(), device.getEncrypt());
	}

	@Override
    public final boolean cancelCallOutRoomSystem() {
    	if(!MeetingStatusChecker.isReady(true)) {
			return false;
		}
    	
    	if (MeetingStatusChecker.isBlocked()) {
			return false;
		}
    	
    	MeetingHelper meetingHelper = PTApp.getInstance().getMeetingHelper();
    	if (meetingHelper == null) {
			return false;
		}

		return meetingHelper.cancelRoomDevice();
	}

	@Override
	public final String[] getH323Address() {
		if(!MeetingStatusChecker.isReady(true)) {
			return null;
		}
		
		if (MeetingStatusChecker.isBlocked()) {
			return null;
		}

		// The gateway value is a semicolon-separated list, so "a;b" yields ["a","b"]. By
		// String.split rules, a trailing ";" adds no empty entry. An empty or null value returns
		// null, the same result as the not-ready case.
		String s = PTApp.getInstance().getH323Gateway();

		if (!ZmStringUtils.isEmptyOrNull(s)) {
			return s.split(";");
		}

		return null;
	}
	
	@Override
	public final String getH323Password() {
		if(!MeetingStatusChecker.isReady(true)) {
			return null;
		}
		
		if (MeetingStatusChecker.isBlocked()) {
			return null;
		}
		
		PTApp instance = PTApp.getInstance();
		if(instance != null)
			return instance.getH323Password();
		else
			return null;
    }

	@Override
	public final List<RoomSystemDevice> getRoomDevices() {
		if(!MeetingStatusChecker.isReady(true)) {
			return null;
		}
		
		if (MeetingStatusChecker.isBlocked()) {
			return null;
		}
		
		MeetingHelper meetingHelper = PTApp.getInstance().getMeetingHelper();
    	if (null == meetingHelper) {
			return null;
		}
    	
		List<RoomSystemDevice> roomSystemDeviceList = new ArrayList<RoomSystemDevice>();
		List<RoomDevice> roomDeviceList = new ArrayList<RoomDevice>();
		// The helper fills roomDeviceList as an out parameter. If it returns false, any partial
		// contents are discarded.
		if(!meetingHelper.getRoomDevices(roomDeviceList)) {
			return null;
		}

    	for (RoomDevice roomDevice: roomDeviceList) {
    		// A device is kept when it has at least one of an IP or an E.164 number. For example,
    		// an empty IP with E.164 "123" is kept, while null entries are skipped.
    		if (null == roomDevice || 
    				(ZmStringUtils.isEmptyOrNull(roomDevice.getIp()) 
    						&& ZmStringUtils.isEmptyOrNull(roomDevice.getE164num()))) {
    			continue;
    		}
    		
    		roomSystemDeviceList.add(new RoomSystemDevice(roomDevice.getName(), 
														roomDevice.getIp(), 
														roomDevice.getE164num(), 
														roomDevice.getDeviceType(), 
														roomDevice.getEncrypt()));
    	}
    	
		return roomSystemDeviceList;
    }
	
	/**
	 * Only sub-info type 8 reaches listeners. Every other value is ignored.
	 */
	private void dispatchCallOutStatus(int subInfoType, long result) {
		switch (subInfoType) {
		case 8: {
			IListener[] all = listeners.getAll();
			if (all == null) {
				break;
			}
			for (IListener l : all) {
				InviteRoomSystemListener lFinal = (InviteRoomSystemListener)l;
				
				CallOutRoomSystemStatus callOutRoomSystemRes = CallOutRoomSystemStatus.CallOutRoomSystem_Unknown;
				// The long result is narrowed to int before matching, so only its low 32 bits
				// decide the status. Any code not listed here, such as 3, becomes Failed.
				switch ((int)result) {
					case 0:
						callOutRoomSystemRes = CallOutRoomSystemStatus.CallOutRoomSystem_Success;
						break;
					case 1:
						callOutRoomSystemRes = CallOutRoomSystemStatus.CallOutRoomSystem_Ring;
						break;
					case 2:
						callOutRoomSystemRes = CallOutRoomSystemStatus.CallOutRoomSystem_Timeout;
						break;
					case 101:
						callOutRoomSystemRes = CallOutRoomSystemStatus.CallOutRoomSystem_Busy;
						break;
					case 104:
						callOutRoomSystemRes = CallOutRoomSystemStatus.CallOutRoomSystem_Decline;
						break;
					default:
						callOutRoomSystemRes = CallOutRoomSystemStatus.CallOutRoomSystem_Failed;
						break;
				}

				lFinal.onCallOutRoomSystemStatusChanged(callOutRoomSystemRes);
			}

			break;
		}
		default:
			break;
		}
	}

	@Override
	public final void onParingCodeEvent(long meetingNumber, long errCode, boolean self) {
		IListener[] all = listeners.getAll();
		if (all == null) {
			return;
		}
		for (IListener l : all) {
			InviteRoomSystemListener lFinal = (InviteRoomSystemListener)l;

			PairingRoomSystemResult pairingRoomSystemRes = PairingRoomSystemResult.PairingRoomSystem_Unknown;
			switch ((int)errCode) {
				case 0:
					pairingRoomSystemRes = PairingRoomSystemResult.PairingRoomSystem_Success;
					break;
				case 3001:
					pairingRoomSystemRes = PairingRoomSystemResult.PairingRoomSystem_Meeting_Not_Exist;
					break;
				case 3021:
					pairingRoomSystemRes = PairingRoomSystemResult.PairingRoomSystem_Paringcode_Not_Exist;
					break;
				case 3022:
					pairingRoomSystemRes = PairingRoomSystemResult.PairingRoomSystem_No_Privilege;
					break;
				default:
					pairingRoomSystemRes = PairingRoomSystemResult.PairingRoomSystem_Other_Error;
					break;
			}

			lFinal.onParingRoomSystemResult(pairingRoomSystemRes, meetingNumber);
		}
	}
	
	// Maps a pairing error code to its result.
	private static RoomSystemHelperImpl.PairingRoomSystemResult toPairingResult(int nErrorCode) {
		RoomSystemHelperImpl.PairingRoomSystemResult pairingRoomSystemRes;
		// Every path assigns a value, so this method never returns PairingRoomSystem_Unknown.
		switch(nErrorCode) {
		case 0:
			pairingRoomSystemRes = RoomSystemHelperImpl.PairingRoomSystemResult.PairingRoomSystem_Success;
			break;
		case 3001:
			pairingRoomSystemRes = RoomSystemHelperImpl.PairingRoomSystemResult.PairingRoomSystem_Meeting_Not_Exist;
			break;
		case 3021:
			pairingRoomSystemRes = RoomSystemHelperImpl.PairingRoomSystemResult.PairingRoomSystem_Paringcode_Not_Exist;
			break;
		case 3022:
			pairingRoomSystemRes = RoomSystemHelperImpl.PairingRoomSystemResult.PairingRoomSystem_No_Privilege;
			break;
		default:
			pairingRoomSystemRes = RoomSystemHelperImpl.PairingRoomSystemResult.PairingRoomSystem_Other_Error;
		}
		
		return pairingRoomSystemRes;
	}
	
	// Maps a call-out result code to its status.
	private static RoomSystemHelperImpl.CallOutRoomSystemStatus toCallOutStatus(int nErrorCode) {
		RoomSystemHelperImpl.CallOutRoomSystemStatus callOutRoomSystemRes;
		// Codes 101 and 104 map to Busy and Decline. Everything else outside 0 to 2, including
		// negative values, maps to Failed, so Unknown is never returned.
		switch (nErrorCode) {
			case 0:
				callOutRoomSystemRes = RoomSystemHelperImpl.CallOutRoomSystemStatus.CallOutRoomSystem_Success;
				break;
			case 1:
				callOutRoomSystemRes = RoomSystemHelperImpl.CallOutRoomSystemStatus.CallOutRoomSystem_Ring;
				break;
			case 2:
				callOutRoomSystemRes = RoomSystemHelperImpl.CallOutRoomSystemStatus.CallOutRoomSystem_Timeout;
				break;
			case 101:
				callOutRoomSystemRes = RoomSystemHelperImpl.CallOutRoomSystemStatus.CallOutRoomSystem_Busy;
				break;
			case 104:
				callOutRoomSystemRes = RoomSystemHelperImpl.CallOutRoomSystemStatus.CallOutRoomSystem_Decline;
				break;
			default:
				callOutRoomSystemRes = RoomSystemHelperImpl.CallOutRoomSystemStatus.CallOutRoomSystem_Failed;
				break;
		}

		return callOutRoomSystemRes;
	}
	@Override
	public final void onRoomCallEvent(int nEventType, long nErrorCode, boolean bResult) {
		switch (nEventType) {
			case 8:
				IListener[] all = listeners.getAll();
				// If getAll returns null, no listener is notified and the event is dropped.
				if (all == null) {
					break;
				}
				for (IListener l : all) {
					InviteRoomSystemListener lFinal = (InviteRoomSystemListener)l;

					lFinal.onCallOutRoomSystemStatusChanged(toCallOutStatus((int) nErrorCode));
				}
				break;
			default:
				break;
		}
	}

}
