/*
 * Plain stand-ins for the sign-in providers Sina Weibo, Tencent Weibo and Renren, which can't be
 * reached here. Their OAuth endpoints issue tokens: the authorize page takes the person's name,
 * gender and introduction and sends the browser back to the app's callback with the verifier
 * (Renren: to login_success.html with the code). The profile calls answer with what the person
 * gave there, status calls are recorded, and the avatars in a profile are served too.
 */
package standin;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

import standin.StandInServer.Reply;
import standin.StandInServer.Request;

public class Providers {
	public static class Profile {
		public String provider, uid, name, gender, intro;
	}

	/** A status that an account set, with its picture where it had one. */
	public static class Status {
		public Profile author;
		public String text;
		public byte[] picture;
	}

	/** A request token on its way to an access token, or a Renren code. */
	private static class Grant {
		String provider, secret, callback, verifier;
		Profile profile;
	}

	public final List<Status> statuses = new ArrayList<Status>();
	private final Map<String, Profile> people = new HashMap<String, Profile>();
	private final Map<String, Grant> grants = new HashMap<String, Grant>();
	private final Map<String, Profile> accessTokens = new HashMap<String, Profile>();

	Reply serve(Request request) {
		String host = request.host, path = request.path;
		if (host.equals("tp1.sinaimg.cn") || host.equals("app.qlogo.cn") || host.equals("hdn.xnimg.cn"))
			return avatar();
		String provider = host.equals("api.t.sina.com.cn") ? "sina" : host.equals("open.t.qq.com") ? "qq"
				: host.equals("graph.renren.com") || host.equals("api.renren.com") ? "renren" : null;
		if (provider == null)
			return Reply.status(404, "unknown host " + host);
		if (path.endsWith("/request_token"))
			return requestToken(provider, request);
		if (path.endsWith("/authorize"))
			return request.method.equals("POST") ? authorize(provider, request) : Reply.html(page());
		if (path.endsWith("/access_token") || path.equals("/oauth/token"))
			return accessToken(provider, request);
		if (path.equals("/oauth/login_success.html"))
			return Reply.html("<html><body>登录成功</body></html>");
		Profile profile = accessTokens.get(request.get(provider.equals("renren") ? "access_token" : "oauth_token"));
		if (path.equals("/users/show.json") || path.equals("/statuses/upload.json")) {
			if (profile == null)
				return Reply.status(401, "{\"error\":\"invalid oauth_token\"}");
			if (path.equals("/statuses/upload.json"))
				return Reply.json("{\"id\":" + record(profile, request.get("status"),
						Base64.getDecoder().decode(request.get("pic"))) + "}");
			return Reply.json("{\"id\":" + profile.uid + ",\"screen_name\":" + Reply.quote(profile.name)
					+ ",\"gender\":" + Reply.quote(profile.gender) + ",\"description\":" + Reply.quote(profile.intro)
					+ ",\"profile_image_url\":\"http://tp1.sinaimg.cn/" + profile.uid + "/50/1\"}");
		}
		if (path.equals("/api/user/info")) {
			if (profile == null)
				return Reply.json("{\"ret\":3,\"msg\":\"check sign error\",\"data\":null}");
			return Reply.json("{\"ret\":0,\"msg\":\"ok\",\"data\":{\"name\":\"t" + profile.uid + "\",\"nick\":"
					+ Reply.quote(profile.name) + ",\"openid\":\"" + profile.uid + "\",\"sex\":"
					+ (profile.gender.equals("m") ? 1 : 2) + ",\"head\":\"http://app.qlogo.cn/mbloghead/" + profile.uid
					+ "\",\"introduction\":" + Reply.quote(profile.intro) + "}}");
		}
		if (path.equals("/restserver.do"))
			return renrenApi(profile, request);
		return Reply.status(404, "unknown path " + path);
	}

	private Reply requestToken(String provider, Request request) {
		Grant grant = new Grant();
		grant.provider = provider;
		grant.secret = token();
		grant.callback = request.get("oauth_callback");
		String token = token();
		grants.put(token, grant);
		return Reply.text("oauth_token=" + token + "&oauth_token_secret=" + grant.secret + "&oauth_callback_confirmed=true");
	}

	/** The page where the person signs in; its form posts back to the same address. */
	private static String page() {
		return "<html><body><form method=\"post\">名字 <input name=\"name\"/> 性别 <select name=\"gender\">"
				+ "<option value=\"m\">男</option><option value=\"f\">女</option></select> 简介 <input name=\"intro\"/>"
				+ " <input type=\"submit\" value=\"授权\"/></form></body></html>";
	}

	private Reply authorize(String provider, Request request) {
		String name = request.get("name");
		if (name == null || name.isEmpty())
			return Reply.status(400, "name is missing");
		Profile profile = people.get(provider + ":" + name);
		if (profile == null) {
			profile = new Profile();
			profile.provider = provider;
			profile.uid = String.valueOf(1000000 + people.size() + 1);
			profile.name = name;
			people.put(provider + ":" + name, profile);
		}
		profile.gender = "f".equals(request.get("gender")) ? "f" : "m";
		profile.intro = request.get("intro");
		Grant grant = new Grant();
		grant.provider = provider;
		grant.profile = profile;
		if (provider.equals("renren")) {
			String code = token();
			grants.put(code, grant);
			return Reply.redirect(request.get("redirect_uri") + "?code=" + code);
		}
		String token = request.get("oauth_token");
		Grant requested = grants.get(token);
		if (requested == null || !requested.provider.equals(provider))
			return Reply.status(400, "unknown oauth_token");
		requested.profile = profile;
		requested.verifier = token();
		return Reply.redirect(requested.callback + "?oauth_token=" + token + "&oauth_verifier=" + requested.verifier);
	}

	private Reply accessToken(String provider, Request request) {
		boolean renren = provider.equals("renren");
		Grant grant = grants.get(request.get(renren ? "code" : "oauth_token"));
		if (grant == null || grant.profile == null || !grant.provider.equals(provider)
				|| (!renren && !grant.verifier.equals(request.get("oauth_verifier"))))
			return Reply.status(401, renren ? "{\"error\":\"invalid_grant\"}" : "invalid verifier");
		grants.values().remove(grant);
		String token = token();
		accessTokens.put(token, grant.profile);
		if (renren)
			return Reply.json("{\"access_token\":\"" + token + "\",\"expires_in\":2592000}");
		return Reply.text("oauth_token=" + token + "&oauth_token_secret=" + token() + "&user_id=" + grant.profile.uid);
	}

	private Reply renrenApi(Profile profile, Request request) {
		if (profile == null)
			return Reply.json("{\"error_code\":2002,\"error_msg\":\"invalid access_token\"}");
		String method = request.get("method");
		if ("status.set".equals(method)) {
			record(profile, request.get("status"), null);
			return Reply.json("{\"result\":1}");
		}
		if (!"users.getInfo".equals(method))
			return Reply.json("{\"error_code\":3,\"error_msg\":\"unknown method\"}");
		String school = profile.intro == null || profile.intro.isEmpty() ? ""
				: ",\"university_history\":[{\"name\":" + Reply.quote(profile.intro) + "}]";
		return Reply.json("[{\"uid\":" + profile.uid + ",\"name\":" + Reply.quote(profile.name) + ",\"sex\":"
				+ (profile.gender.equals("m") ? 1 : 0) + ",\"tinyurl\":\"http://hdn.xnimg.cn/avatar/" + profile.uid
				+ "\"" + school + "}]");
	}

	private int record(Profile author, String text, byte[] picture) {
		Status status = new Status();
		status.author = author;
		status.text = text;
		status.picture = picture;
		statuses.add(status);
		return statuses.size();
	}

	private static String token() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	/** A plain square picture. */
	private static Reply avatar() {
		BufferedImage image = new BufferedImage(50, 50, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 50; x++)
			for (int y = 0; y < 50; y++)
				image.setRGB(x, y, new Color(0x15, 0x65, 0xC0).getRGB());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "png", out);
		} catch (IOException e) {
			return Reply.status(500, String.valueOf(e));
		}
		return new Reply(200, "image/png", out.toByteArray());
	}
}
