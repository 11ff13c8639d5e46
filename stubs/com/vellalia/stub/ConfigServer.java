/*
 * Replacement for the game's config server (not the maker's server): a small JDK HTTP server on
 * 127.0.0.1 that answers /getParams_ad and /getClickLimit from a folder of JSON files, one per
 * app id, named <appid>.json:
 *   {"channels": {"<sdk>": <answer to /getParams_ad>}, "clickLimit": <answer to /getClickLimit>}
 * The POSTed `sdk` parameter picks the channel. An unknown app or channel gets an empty body.
 * Start: java com.vellalia.stub.ConfigServer <folder> [port]; port 0 (the default, or the
 * setting -Dconfig.port) takes any free one.
 */
package com.vellalia.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class ConfigServer {
	private final HttpServer server;
	private final File folder;

	public ConfigServer(File folder, int port) throws IOException {
		this.folder = folder;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/getParams_ad", exchange -> answer(exchange, true));
		server.createContext("/getClickLimit", exchange -> answer(exchange, false));
		server.start();
	}

	public String url(){
		return "http://127.0.0.1:"+server.getAddress().getPort();
	}

	public void stop(){
		server.stop(0);
	}

	private void answer(HttpExchange exchange, boolean adParams) throws IOException {
		Map<String, String> form = new HashMap<>();
		for(String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")){
			String[] kv = pair.split("=", 2);
			if(kv.length == 2){
				form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
			}
		}
		byte[] body = new byte[0];
		File file = new File(folder, form.get("appid")+".json");
		if(file.isFile()){
			try{
				JSONObject app = new JSONObject(Files.readString(file.toPath()));
				JSONObject channels = app.optJSONObject("channels");
				Object found = adParams ? (channels == null ? null : channels.opt(form.get("sdk"))) : app.opt("clickLimit");
				if(found != null){
					body = found.toString().getBytes(StandardCharsets.UTF_8);
				}
			}catch(JSONException e){
				System.out.println("[config server] "+file+": "+e.getMessage());
			}
		}
		System.out.println("[config server] "+exchange.getRequestURI()+" "+form+" -> "+body.length+" bytes");
		exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
		try(OutputStream out = exchange.getResponseBody()){
			out.write(body);
		}
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 1 ? Integer.parseInt(args[1]) : Integer.getInteger("config.port", 0);
		System.out.println("config server at "+new ConfigServer(new File(args[0]), port).url());
	}
}
