/*
 * A mutable holder for one camera's connection settings, filled partly by the caller and partly
 * from the DDNS lookup reply. It only stores values, with no validation or parsing. Several
 * fields, such as ip, status, webPort and the two encryption arrays, can be written but not read
 * through this class.
 */
package com.selvenex.ipcam;

/**
 * Connection data of one camera: DDNS server and uid, login, channel, decoder type, and what the
 * DDNS lookup fills in (device fields, turn/stun "host:port", relay host and port).
 */
public class VideoInfo {

	/**
	 * Until set, strings are null, ints are 0 and distributeType is false; callers cannot tell an
	 * unset port from port 0.
	 */
	private String ddnsServer, ddnsname, username, password, ip, turn, stun, tcpServer;
	private boolean distributeType;
	private int linkTypeId, channelId, decoderType, factoryTypeId, deviceTypeId, webPort, status, port, rtmpPort, tcpPort;
	/**
	 * The setters keep the caller's array references without copying, so later changes to those
	 * arrays show through here.
	 */
	private byte[] encryptKey, encryptIV;

	public String getDdnsServer() { return ddnsServer; }
	public void setDdnsServer(String ddnsServer) { this.ddnsServer = ddnsServer; }
	public String getDdnsname() { return ddnsname; }
	public void setDdnsname(String ddnsname) { this.ddnsname = ddnsname; }
	public boolean GetDistributeType() { return distributeType; }
	public void SetDistributeType(boolean distributeType) { this.distributeType = distributeType; }
	public void setLinkTypeId(int linkTypeId) { this.linkTypeId = linkTypeId; }
	public int getChannelId() { return channelId; }
	public void setChannelId(int channelId) { this.channelId = channelId; }
	public String getUsername() { return username; }
	public void setUsername(String username) { this.username = username; }
	public String getPassword() { return password; }
	public void setPassword(String password) { this.password = password; }
	public int getDecoderType() { return decoderType; }
	public void setDecoderType(int decoderType) { this.decoderType = decoderType; }
	public void setEncryptKey(byte[] encryptKey) { this.encryptKey = encryptKey; }
	public void setEncryptIV(byte[] encryptIV) { this.encryptIV = encryptIV; }
	public void setFactoryTypeId(int factoryTypeId) { this.factoryTypeId = factoryTypeId; }
	public void setDeviceTypeId(int deviceTypeId) { this.deviceTypeId = deviceTypeId; }
	public void setWebPort(int webPort) { this.webPort = webPort; }
	public void setStatus(int status) { this.status = status; }
	public void setIp(String ip) { this.ip = ip; }
	public int getPort() { return port; }
	public void setPort(int port) { this.port = port; }
	public void setRtmpPort(int rtmpPort) { this.rtmpPort = rtmpPort; }
	/**
	 * turn and stun are kept as single "host:port" strings and are not split or checked in this
	 * class.
	 */
	public String getTurn() { return turn; }
	public void setTurn(String turn) { this.turn = turn; }
	public String getStun() { return stun; }
	public void setStun(String stun) { this.stun = stun; }
	public String getTcpServer() { return tcpServer; }
	public void setTcpServer(String tcpServer) { this.tcpServer = tcpServer; }
	/**
	 * The relay address is split across tcpServer and tcpPort, so both must be set for a usable
	 * address.
	 */
	public int getTcpPort() { return tcpPort; }
	public void setTcpPort(int tcpPort) { this.tcpPort = tcpPort; }
}
