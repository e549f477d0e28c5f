/*
 * Checks and stores a software license tied to the device id held in the AppData singleton. A
 * license counts as active when errors() finds that the stored major version equals 3, that
 * AppData's validity check passes, and that the stored encrypted key decrypts back to the device
 * id. activate encrypts the device id to build that key, writes the license fields into AppData
 * and saves them only when errors() reports nothing. deactivate clears the key and saves. canTry
 * falls back to the demo configuration when no license is active.
 */
package zaldetra.utils;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Calendar;
import java.util.Date;

import juno.util.Convert;
import juno.util.Strings;

import zaldetra.config.AppData;
import zaldetra.config.DemoConfig;
import zaldetra.lang.Lang;

public class LicenseManager {

  /**
   * Self Singleton
   */
  private static final LicenseManager INSTANCE = new LicenseManager();

  public static LicenseManager get() {
    return INSTANCE;
  }

  private final Crypto crypto;
  private final AppData appData;

  private LicenseManager() {
    crypto = new Crypto();
    appData = AppData.get();
  }

  /**
   * Keeps the characters before the first '.' and parses them, so "3.0.8" gives 3. Empty input, or
   * a prefix that does not parse, gives -1.
   */
  private static int nversion(String version) {
    if (Strings.isEmpty(version)) {
      return -1;
    }
    StringBuilder sb = new StringBuilder();
    for (char c : version.toCharArray()) {
      if (c == '.') {
        break;
      }
      sb.append(c);
    }
    return Convert.toInt(sb, -1);
  }



  /**
   * The checks run in order and the first failing one supplies the message; null means all of them
   * passed.
   */
  public String errors() {
    int rversion = nversion(appData.versionAct);
    int tversion = nversion("3.0.8");
    if (rversion != tversion) {
      return "The '" + tversion + "' version is not compatible with the '" + rversion + "'";
    } else if (!appData.vigente()) {
      return "The software has expired";
    } else if (!isMatchEncryptedKey(appData.encryptedKey)) {
      return Lang.get("codigo_incorrecto");
    }
    return null;
  }

  public boolean isActiveKey() {
    return errors() == null;
  }

  public boolean canTry() {
    if (isActiveKey()) {
      return true;
    }
    try {
      DemoConfig demo = DemoConfig.get();
      return demo.puedeProbar();
    } catch (Exception e) {
      // Any failure while reading the demo configuration is logged and treated as "cannot try".
      Log.e(e);
      return false;
    }
  }

  private boolean isMatchEncryptedKey(String encryptedKey) {
    if ((encryptedKey == null) || (encryptedKey.isEmpty())) {
      return false;
    }

    String key = appData.deviceId;
    if ((key == null) || (key.isEmpty())) {
      return false;
    }
    // A missing key, a missing device id or a decryption exception all count as no match, so no
    // exception leaves this method.
    try {
      // Descifrar la clave cifrada
      String decryptedKey = crypto.descifraString(encryptedKey);
      // Comparar la clave descifrada con el id del dispositivo
      return key.equals(decryptedKey);
    } catch (Exception e) {
      Log.e(e);
      return false;
    }
  }

  public String encryptedKey(String id) throws Exception {
    return crypto.cifraString(id);
  }

  public void activate(String license, String email, Date expireAt) throws Exception {
    Log.d("AppLicense.activate");
    // calcula
    final String encryptedKey = encryptedKey(appData.deviceId);
    // verifica
    if (isMatchEncryptedKey(encryptedKey)) {
      // actualiza
      appData.versionAct = "3.0.8";
      // These fields are assigned on the in-memory AppData before errors() runs; guardarOrFail is
      // reached only when errors() returns null.
      appData.fecha_inicio = Calendar.getInstance().getTimeInMillis();
      appData.fecha_fin = expireAt.getTime();
      appData.license = license.trim();
      appData.emailCli = email.trim();
      appData.encryptedKey = encryptedKey;

      // errores
      String errors = errors();
      if (errors != null) {
        throw new Exception(errors);
      }
      appData.guardarOrFail();
    } else {
      throw new Exception("The device id is incorrect");
    }
  }

  public void deactivate() throws Exception {
    appData.encryptedKey = "";
    appData.guardarOrFail();
  }

  public boolean isWithinNext15Days() {
    // Convertir el timestamp en milisegundos a LocalDate
    LocalDate dateToValidate = Instant.ofEpochMilli(appData.fecha_fin).atZone(ZoneId.systemDefault()).toLocalDate();

    // Obtener la fecha actual
    LocalDate today = LocalDate.now();
    // Calcular la fecha dentro de 15 días a partir de hoy
    LocalDate todayPlus14Days = today.plusDays(15);
    // Verificar si la fecha a validar cae dentro del rango de hoy a 15 días a partir de hoy
    return !dateToValidate.isBefore(today) && (dateToValidate.isBefore(todayPlus14Days) || dateToValidate.isEqual(todayPlus14Days));
  }

  public static boolean validarLongitudLicense(String input) {
    // Separators are ignored when counting, so "ABCD-EFGH-IJKL-MNOP-QRST" has 20 alphanumerics and
    // passes. A null input throws at trim.
    String alphanumeric = input.trim().replaceAll("[^a-zA-Z0-9]", "");
    return alphanumeric.length() == 20;
  }

  public static boolean validarLongitudSubscription(String input) {
    String alphanumeric = input.trim().replaceAll("[^a-zA-Z0-9]", "");
    // Same rule as validarLongitudLicense, except that 25 alphanumerics are required.
    return alphanumeric.length() == 25;
  }
}
