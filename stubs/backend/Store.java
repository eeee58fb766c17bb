// Stand-in replacement of the app's HTTP backend, for tests (not the real server). This file: the
// data, seeded from seed.txt and kept in memory, and every endpoint. Replies are built from the
// data and from what the app sent (repairs, uploads, friend requests); nothing is canned.
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static java.nio.charset.StandardCharsets.UTF_8;

public class Store {
    static class User { String mobile, pwd, nick, email, spec; int sex, age; }
    static class District { String id, parent, name; }
    static class Place { String id, name, address, coord, district; }
    static class Request { String from, to, nick, desc, time; }
    static class Repair {
        String id, mobile, nick, placeId, address, coord, district, createTime, reportDesc;
        String repairer = "", repairTime = "", repairDesc = "";
        List<String> reportImages = new ArrayList<>(), repairImages = new ArrayList<>();
        boolean done() { return !repairer.isEmpty(); }
    }
    static class Blob {
        final String field, name, type;
        final byte[] bytes;
        Blob(String field, String name, String type, byte[] bytes) { this.field = field; this.name = name; this.type = type; this.bytes = bytes; }
    }

    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, District> districts = new LinkedHashMap<>();
    final Map<String, Place> places = new LinkedHashMap<>();
    final Map<String, Repair> repairs = new LinkedHashMap<>();
    final Map<String, Set<String>> friends = new HashMap<>();
    final List<Request> requests = new ArrayList<>();
    final Map<String, Blob> files = new HashMap<>();
    final Map<String, String> sessions = new HashMap<>();
    String version = "", apk = "", versionContent = "";
    int nextRepair = 1, nextFile = 1;
    static final SecureRandom RANDOM = new SecureRandom();

    static final Set<String> NEED_SESSION = Set.of("repairList.do", "repairSave.do", "repairDelete.do",
            "repairMaintainNearData.do", "repairMaintainSave.do", "repairByDistrictList.do", "repairByFinishList.do",
            "repairPlaceList.do", "repairCityList.do", "repairDetail.do", "friendApply.do", "friendAgree.do",
            "friendRefuse.do", "friendCancel.do", "friendValidList.do", "friendApplyList.do", "friendFlag.do");

    Store(List<String> lines) {
        for (String line : lines) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] f = Arrays.copyOf(line.split("\\|", -1), 12);
            for (int i = 0; i < f.length; i++) f[i] = f[i] == null ? "" : f[i].trim();
            switch (f[0]) {
                case "user": {
                    User u = new User();
                    u.mobile = f[1]; u.pwd = f[2]; u.nick = f[3]; u.email = f[4]; u.sex = toInt(f[5]); u.age = toInt(f[6]); u.spec = f[7];
                    users.put(u.mobile, u);
                    break;
                }
                case "district": {
                    District d = new District();
                    d.id = f[1]; d.parent = f[2]; d.name = f[3];
                    districts.put(d.id, d);
                    break;
                }
                case "place": {
                    Place p = new Place();
                    p.id = f[1]; p.name = f[2]; p.address = f[3]; p.coord = f[4]; p.district = f[5];
                    places.put(p.id, p);
                    break;
                }
                case "repair": {
                    Repair p = new Repair();
                    Place pl = places.get(f[4]);
                    if (pl == null) throw new IllegalArgumentException("seed: unknown place in " + line);
                    p.id = f[1]; p.mobile = f[2]; p.nick = f[3]; p.placeId = pl.id; p.address = pl.address;
                    p.coord = pl.coord; p.district = pl.district; p.createTime = f[5]; p.reportDesc = f[6];
                    p.reportImages = csv(f[7]); p.repairer = f[8]; p.repairTime = f[9]; p.repairDesc = f[10];
                    p.repairImages = csv(f[11]);
                    repairs.put(p.id, p);
                    nextRepair = Math.max(nextRepair, toInt(p.id) + 1);
                    for (String img : p.reportImages) files.putIfAbsent(img, new Blob("", img, "image/png", png(img)));
                    for (String img : p.repairImages) files.putIfAbsent(img, new Blob("", img, "image/png", png(img)));
                    break;
                }
                case "friend": befriend(f[1], f[2]); break;
                case "request": {
                    Request q = new Request();
                    q.from = f[1]; q.to = f[2]; q.desc = f[3]; q.time = now();
                    q.nick = users.containsKey(q.from) ? users.get(q.from).nick : q.from;
                    requests.add(q);
                    break;
                }
                case "version": version = f[1]; apk = f[2]; versionContent = f[3].replace("\\n", "\n"); break;
                default: throw new IllegalArgumentException("seed: unknown record " + line);
            }
        }
        for (User u : users.values()) files.put(avatar(u), new Blob("", avatar(u), "image/png", png(u.mobile)));
        if (!apk.isEmpty()) files.put(apk, new Blob("", apk, "application/vnd.android.package-archive", dummyApk()));
    }

    synchronized Blob file(String name) { return files.get(name); }

    synchronized Map<String, Object> call(String name, Backend.Req r) {
        r.user = r.sessionId == null ? null : sessions.get(r.sessionId);
        switch (name) {
            case "userLogin.do": return login(r);
            case "imUpload.do": return upload(r);
            case "userSearch.do": return userSearch(r);
            case "userCard.do": return userCard(r);
            case "checkVersion.do": return checkVersion(r);
        }
        if (!NEED_SESSION.contains(name)) return fail("0", "接口不存在: " + name);
        if (r.user == null) return fail("-1", "登录已过期，请重新登录");
        String me = r.get("mobile").isEmpty() ? r.user : r.get("mobile");
        switch (name) {
            case "repairList.do":
                return ok("", page(rows(p -> p.mobile.equals(me), byCreateTime(), r), r, 10));
            case "repairSave.do": return repairSave(r, me);
            case "repairDelete.do": return repairDelete(r, me);
            case "repairMaintainNearData.do": return near(r);
            case "repairMaintainSave.do": return repairMaintainSave(r);
            case "repairByDistrictList.do": {
                String code = r.get("districtCode");
                if (code.isEmpty()) return fail("0", "请选择区域");
                return ok("", page(rows(p -> under(p.district, code), byCreateTime(), r), r, 10));
            }
            case "repairByFinishList.do":
                return ok("", page(rows(p -> p.done() && p.repairer.equals(r.user),
                        Comparator.comparing((Repair p) -> p.repairTime).reversed(), r), r, 10));
            case "repairPlaceList.do": {
                String kw = r.get("keyword");
                List<Object> list = places.values().stream()
                        .filter(p -> p.name.contains(kw) || p.address.contains(kw))
                        .map(p -> map("id", p.id, "name", p.name, "address", p.address, "coordinate", p.coord,
                                "districtCode", p.district))
                        .collect(Collectors.toList());
                return ok("", page(list, r, 20));
            }
            case "repairCityList.do": {
                String parent = r.get("parentID");
                return ok("", districts.values().stream().filter(d -> d.parent.equals(parent))
                        .map(d -> map("id", d.id, "name", d.name, "parentID", d.parent)).collect(Collectors.toList()));
            }
            case "repairDetail.do": {
                Repair p = repairs.get(r.get("repairID"));
                if (p == null) return fail("0", "报修记录不存在");
                Map<String, Object> row = row(p, r), reply = ok("", row);
                reply.putAll(row);
                return reply;
            }
            case "friendApply.do": return friendApply(r, me);
            case "friendAgree.do":
            case "friendRefuse.do": {
                String from = r.get("initiatorMobile");
                Request q = requests.stream().filter(x -> x.from.equals(from) && x.to.equals(me)).findFirst().orElse(null);
                if (q == null) return fail("0", "没有该好友申请");
                requests.remove(q);
                if (name.equals("friendRefuse.do")) return ok("已拒绝好友申请", null);
                befriend(me, from);
                requests.removeIf(x -> x.from.equals(me) && x.to.equals(from));
                return ok("已添加好友", null);
            }
            case "friendCancel.do": {
                String other = r.get("recipientMobile");
                if (!isFriend(me, other)) return fail("0", "对方不是你的好友");
                friends.get(me).remove(other);
                friends.get(other).remove(me);
                return ok("已删除好友", null);
            }
            case "friendValidList.do":
                return ok("", friends.getOrDefault(me, Set.of()).stream().sorted().map(m -> {
                    User u = users.get(m);
                    String nick = u == null ? m : u.nick;
                    return map("mobile", m, "nikeName", nick, "nickName", nick, "description", u == null ? "" : u.spec);
                }).collect(Collectors.toList()));
            case "friendApplyList.do":
                return ok("", requests.stream().filter(q -> q.to.equals(me))
                        .map(q -> map("mobile", q.from, "nikeName", q.nick, "nickName", q.nick, "description", q.desc,
                                "createTime", q.time))
                        .collect(Collectors.toList()));
            case "friendFlag.do":
                return ok(isFriend(me, r.get("otherMobile")) ? "true" : "false", null);
        }
        return fail("0", "接口不存在: " + name);
    }

    Map<String, Object> login(Backend.Req r) {
        String id = r.get("loginID"), pwd = r.get("pwd");
        if (id.isEmpty() || pwd.isEmpty()) return fail("0", "请输入账号和密码");
        User u = users.get(id);
        if (u == null || !u.pwd.equals(pwd)) return fail("0", "账号或密码错误");
        byte[] token = new byte[16];
        RANDOM.nextBytes(token);
        r.newSession = HexFormat.of().formatHex(token).toUpperCase();
        sessions.put(r.newSession, u.mobile);
        r.user = u.mobile;
        return ok("登录成功", card(u, null, r));
    }

    Map<String, Object> repairSave(Backend.Req r, String me) {
        String placeId = r.get("placeID"), address = r.get("address"), coord = r.get("coordinate");
        Place pl = places.get(placeId);
        if (!placeId.isEmpty() && pl == null) return fail("0", "场所不存在");
        if (pl == null && address.isEmpty()) return fail("0", "请填写地址");
        Repair p = new Repair();
        p.id = String.valueOf(nextRepair++);
        p.mobile = me;
        p.nick = r.get("nickName").isEmpty() && users.containsKey(me) ? users.get(me).nick : r.get("nickName");
        p.placeId = pl == null ? "" : pl.id;
        p.address = pl == null ? address : pl.address;
        p.coord = pl == null ? coord : pl.coord;
        p.district = pl == null ? nearestDistrict(coord) : pl.district;
        p.createTime = now();
        p.reportDesc = r.get("reportDescription");
        p.reportImages = store(r.files);
        repairs.put(p.id, p);
        return ok("报修成功", row(p, r));
    }

    Map<String, Object> repairDelete(Backend.Req r, String me) {
        Repair p = repairs.get(r.get("repairID"));
        if (p == null) return fail("0", "报修记录不存在");
        if (!p.mobile.equals(me)) return fail("0", "只能删除自己的报修");
        if (p.done()) return fail("0", "已维修的报修不能删除");
        repairs.remove(p.id);
        return ok("删除成功", row(p, r));
    }

    Map<String, Object> near(Backend.Req r) {
        double[] here = latLng(r.get("mylat") + "," + r.get("mylon"));
        if (here == null) return fail("0", "缺少位置信息");
        int max = r.num("distance", 3000);
        List<Object> list = new ArrayList<>();
        repairs.values().stream()
                .filter(p -> latLng(p.coord) != null)
                .map(p -> Map.entry(p, metres(here, latLng(p.coord))))
                .filter(e -> e.getValue() <= max)
                .sorted(Map.Entry.comparingByValue())
                .forEach(e -> {
                    Map<String, Object> row = row(e.getKey(), r);
                    row.put("distance", Math.round(e.getValue()));
                    list.add(row);
                });
        return ok("", page(list, r, 10));
    }

    Map<String, Object> repairMaintainSave(Backend.Req r) {
        Repair p = repairs.get(r.get("repairID"));
        if (p == null) return fail("0", "报修记录不存在");
        if (p.done()) return fail("0", "该报修已维修");
        if (r.get("repairDescription").isEmpty()) return fail("0", "请填写维修情况");
        p.repairer = r.user;
        p.repairTime = now();
        p.repairDesc = r.get("repairDescription");
        p.repairImages = store(r.files);
        return ok("维修记录已保存", row(p, r));
    }

    Map<String, Object> friendApply(Backend.Req r, String me) {
        String to = r.get("recipientMobile");
        if (!users.containsKey(to)) return fail("0", "用户不存在");
        if (to.equals(me)) return fail("0", "不能添加自己为好友");
        if (isFriend(me, to)) return fail("0", "对方已经是你的好友");
        requests.removeIf(q -> q.from.equals(me) && q.to.equals(to));
        Request q = new Request();
        q.from = me; q.to = to; q.desc = r.get("description"); q.time = now();
        q.nick = !r.get("nickName").isEmpty() ? r.get("nickName") : users.containsKey(me) ? users.get(me).nick : me;
        requests.add(q);
        return ok("好友申请已发送", null);
    }

    Map<String, Object> upload(Backend.Req r) {
        if (r.files.isEmpty()) return fail("0", "没有上传文件");
        List<String> names = store(r.files);
        List<Object> infos = new ArrayList<>();
        for (int i = 0; i < names.size(); i++) {
            Blob b = r.files.get(i);
            String original = b.name.isEmpty() ? names.get(i) : b.name;
            infos.add(map("filePath", url(names.get(i), r) + "?name=" + URLEncoder.encode(original, UTF_8),
                    "fileName", original, "fileSize", b.bytes.length));
        }
        Map<String, Object> reply = ok("上传成功", infos.get(0));
        reply.put("files", infos);
        return reply;
    }

    Map<String, Object> userSearch(Backend.Req r) {
        String kw = r.get("keyword").toLowerCase(), viewer = r.get("username");
        if (kw.isEmpty()) return fail("0", "请输入手机号码或昵称");
        List<Object> list = users.values().stream()
                .filter(u -> !u.mobile.equals(viewer) && (u.mobile.contains(kw) || u.nick.toLowerCase().contains(kw)))
                .map(u -> card(u, viewer, r)).collect(Collectors.toList());
        return ok("", page(list, r, 20));
    }

    Map<String, Object> userCard(Backend.Req r) {
        User u = users.get(r.get("mobile"));
        if (u == null) return fail("0", "用户不存在");
        return ok("", card(u, r.get("username").isEmpty() ? r.user : r.get("username"), r));
    }

    Map<String, Object> checkVersion(Backend.Req r) {
        if (version.isEmpty()) return fail("0", "没有版本信息");
        return ok("最新版本 " + version, map("version", version, "downloadurl", url(apk, r), "content", versionContent));
    }

    // ---- helpers ----

    static Map<String, Object> ok(String msg, Object data) { return map("errorcode", "1", "errormsg", msg, "data", data); }

    static Map<String, Object> fail(String code, String msg) { return map("errorcode", code, "errormsg", msg, "data", null); }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    Map<String, Object> row(Repair p, Backend.Req r) {
        User fixer = users.get(p.repairer);
        return map("repairID", p.id, "address", p.address, "placeID", p.placeId, "coordinate", p.coord,
                "districtCode", p.district, "mobile", p.mobile, "nickName", p.nick, "createTime", p.createTime,
                "statusName", p.done() ? "已维修" : "未维修", "reportDescription", p.reportDesc,
                "reportImages", p.reportImages.stream().map(n -> url(n, r)).collect(Collectors.toList()),
                "repairTime", p.repairTime, "repairDescription", p.repairDesc,
                "repairImages", p.repairImages.stream().map(n -> url(n, r)).collect(Collectors.toList()),
                "repairerMobile", p.repairer, "repairerNickName", fixer == null ? "" : fixer.nick);
    }

    List<Object> rows(Predicate<Repair> filter, Comparator<Repair> order, Backend.Req r) {
        return repairs.values().stream().filter(filter).sorted(order).map(p -> row(p, r)).collect(Collectors.toList());
    }

    static Comparator<Repair> byCreateTime() {
        return Comparator.comparing((Repair p) -> p.createTime).thenComparing(p -> toInt(p.id)).reversed();
    }

    Map<String, Object> card(User u, String viewer, Backend.Req r) {
        return map("jid", u.mobile, "mobile", u.mobile, "nickName", u.nick, "email", u.email, "sex", u.sex,
                "age", u.age, "speciality", u.spec, "avatar", url(avatar(u), r),
                "rosterType", viewer != null && isFriend(viewer, u.mobile));
    }

    static List<Object> page(List<Object> list, Backend.Req r, int defaultSize) {
        int cur = Math.max(1, r.num("curPage", 1)), size = r.num("pageSize", defaultSize);
        if (size <= 0) size = defaultSize;
        long from = (long) (cur - 1) * size;
        if (from >= list.size()) return new ArrayList<>();
        return new ArrayList<>(list.subList((int) from, (int) Math.min(list.size(), from + size)));
    }

    boolean under(String district, String code) {
        for (String d = district; d != null && !d.isEmpty(); d = districts.containsKey(d) ? districts.get(d).parent : null) {
            if (d.equals(code)) return true;
        }
        return false;
    }

    String nearestDistrict(String coord) {
        double[] at = latLng(coord);
        if (at == null) return "";
        return places.values().stream().filter(p -> latLng(p.coord) != null)
                .min(Comparator.comparingDouble(p -> metres(at, latLng(p.coord)))).map(p -> p.district).orElse("");
    }

    void befriend(String a, String b) {
        friends.computeIfAbsent(a, k -> new TreeSet<>()).add(b);
        friends.computeIfAbsent(b, k -> new TreeSet<>()).add(a);
    }

    boolean isFriend(String a, String b) { return friends.getOrDefault(a, Set.of()).contains(b); }

    List<String> store(List<Blob> blobs) {
        List<String> names = new ArrayList<>();
        for (Blob b : blobs) {
            String clean = b.name.replaceAll("^.*[/\\\\]", "").replaceAll("[^A-Za-z0-9._-]", "_");
            String name = "u" + nextFile++ + "-" + (clean.isEmpty() ? "file" : clean);
            String type = b.type.isEmpty() || b.type.startsWith("application/octet-stream") ? guessType(name) : b.type;
            files.put(name, new Blob(b.field, name, type, b.bytes));
            names.add(name);
        }
        return names;
    }

    static final Map<String, String> TYPES = Map.of("png", "image/png", "jpg", "image/jpeg", "jpeg", "image/jpeg",
            "gif", "image/gif", "mp3", "audio/mpeg", "amr", "audio/amr", "txt", "text/plain;charset=UTF-8");

    static String guessType(String name) {
        return TYPES.getOrDefault(name.substring(name.lastIndexOf('.') + 1).toLowerCase(), "application/octet-stream");
    }

    static String url(String file, Backend.Req r) { return r.base + "files/" + file; }

    static String avatar(User u) { return "avatar-" + u.mobile + ".png"; }

    static String now() { return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")); }

    static int toInt(String s) {
        try { return Integer.parseInt(s.trim()); } catch (RuntimeException e) { return 0; }
    }

    static List<String> csv(String s) {
        return Arrays.stream(s.split(",")).map(String::trim).filter(x -> !x.isEmpty()).collect(Collectors.toList());
    }

    static double[] latLng(String s) {
        String[] v = s == null ? new String[0] : s.split(",");
        try {
            return v.length == 2 ? new double[] {Double.parseDouble(v[0].trim()), Double.parseDouble(v[1].trim())} : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Great-circle distance in metres (haversine). */
    static double metres(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]), dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    /** A 48x48 PNG of one colour taken from the name, written by hand (no AWT needed). */
    static byte[] png(String name) {
        int w = 48, rgb = name.hashCode() | 0x404040;
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                for (int y = 0; y < w; y++) {
                    z.write(0);
                    for (int x = 0; x < w; x++) { z.write(rgb >> 16); z.write(rgb >> 8); z.write(rgb); }
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(w).put((byte) 8).put((byte) 2).array());
            chunk(out, "IDAT", raw.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(UTF_8));
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(type.getBytes(UTF_8));
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    /** The update check's download: a small zip standing in for an .apk. */
    byte[] dummyApk() {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                zip.putNextEntry(new ZipEntry("README.txt"));
                zip.write(("Stand-in update package " + version + " served by the test backend; not an app.\n").getBytes(UTF_8));
                zip.closeEntry();
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
