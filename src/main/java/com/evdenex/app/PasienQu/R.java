package com.evdenex.app.PasienQu;

public final class R {

    public static final class anim {
        public static int shake = 2130771993;

        private anim() {
        }
    }

    public static final class array {
        public static int list_jenis_kelamin = 2130903040;
        public static int list_jenis_kelamin_filter = 2130903041;
        public static int list_keterangan = 2130903042;

        private array() {
        }
    }

    public static final class color {
        public static int colorAccent = 2131099699;
        public static int colorBtn = 2131099700;
        public static int colorBtnDark = 2131099701;
        public static int colorPrimary = 2131099702;
        public static int colorPrimaryDark = 2131099703;

        private color() {
        }
    }

    public static final class dimen {
        public static int activity_horizontal_margin = 2131165265;
        public static int activity_vertical_margin = 2131165266;
        public static int fab_margin = 2131165281;
        public static int widget_margin = 2131165316;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int banner_gif = 2131230802;
        public static int banner_pasienqu2 = 2131230803;
        public static int banner_pasienque = 2131230804;
        public static int banner_pasienque_v3 = 2131230805;
        public static int border = 2131230806;
        public static int cancel = 2131230815;
        public static int customtoggle = 2131230835;
        public static int filtered = 2131230836;
        public static int gifpasienqu = 2131230837;
        public static int googleplay = 2131230840;
        public static int groupselector = 2131230841;
        public static int ic_action_reset = 2131230842;
        public static int ic_add = 2131230843;
        public static int ic_berobat = 2131230844;
        public static int ic_catatan = 2131230851;
        public static int ic_date = 2131230852;
        public static int ic_delete = 2131230853;
        public static int ic_edit = 2131230854;
        public static int ic_filter = 2131230855;
        public static int ic_filtered = 2131230856;
        public static int ic_node_close = 2131230857;
        public static int ic_node_open = 2131230858;
        public static int ic_search = 2131230859;
        public static int ic_search_black_24dp = 2131230860;
        public static int kel = 2131230861;
        public static int laporan = 2131230862;
        public static int laporan_praktek = 2131230863;
        public static int pasien = 2131230879;
        public static int pasienqulogo = 2131230880;
        public static int rounded_border_edittext = 2131230881;
        public static int rounded_button = 2131230882;
        public static int set_db = 2131230883;

        private drawable() {
        }
    }

    public static final class id {
        public static int TextView1 = 2131296266;
        public static int TextView3 = 2131296267;
        public static int action_add = 2131296307;
        public static int action_berobat = 2131296315;
        public static int action_catmedis = 2131296316;
        public static int action_edit = 2131296320;
        public static int action_ekspor = 2131296321;
        public static int action_filter = 2131296322;
        public static int action_hapus = 2131296323;
        public static int action_reset = 2131296330;
        public static int activity_barang_rekap = 2131296333;
        public static int activity_filter_data_pasien = 2131296335;
        public static int activity_laporan_praktek = 2131296336;
        public static int activity_login = 2131296337;
        public static int activity_save = 2131296338;
        public static int activity_setting_db = 2131296339;
        public static int activity_setting_password = 2131296340;
        public static int adView = 2131296341;
        public static int btnBackup = 2131296378;
        public static int btnBackup2 = 2131296379;
        public static int btnCancel = 2131296380;
        public static int btnClose = 2131296381;
        public static int btnDownload = 2131296382;
        public static int btnKeluar = 2131296383;
        public static int btnLapPraktek = 2131296384;
        public static int btnLoad = 2131296385;
        public static int btnLogin = 2131296386;
        public static int btnMigrasi = 2131296387;
        public static int btnMulai = 2131296388;
        public static int btnMulaiPraktek = 2131296389;
        public static int btnOK = 2131296390;
        public static int btnOk = 2131296391;
        public static int btnPindahVersi2 = 2131296392;
        public static int btnRestore = 2131296393;
        public static int btnSampai = 2131296394;
        public static int btnSave = 2131296395;
        public static int btnSearch = 2131296396;
        public static int btnSettingDb = 2131296397;
        public static int btnSettingPassword = 2131296398;
        public static int btnUmur = 2131296399;
        public static int btnUpgradeNow = 2131296400;
        public static int btnUpload = 2131296401;
        public static int cardView2 = 2131296406;
        public static int constraintLayout = 2131296424;
        public static int deskripsiText = 2131296439;
        public static int guideline = 2131296478;
        public static int guideline10 = 2131296479;
        public static int guideline11 = 2131296480;
        public static int guideline12 = 2131296481;
        public static int guideline13 = 2131296482;
        public static int guideline14 = 2131296483;
        public static int guideline15 = 2131296484;
        public static int guideline16 = 2131296485;
        public static int guideline17 = 2131296486;
        public static int guideline18 = 2131296487;
        public static int guideline19 = 2131296488;
        public static int guideline2 = 2131296489;
        public static int guideline20 = 2131296490;
        public static int guideline21 = 2131296491;
        public static int guideline22 = 2131296492;
        public static int guideline23 = 2131296493;
        public static int guideline24 = 2131296494;
        public static int guideline25 = 2131296495;
        public static int guideline26 = 2131296496;
        public static int guideline3 = 2131296497;
        public static int guideline4 = 2131296498;
        public static int guideline5 = 2131296499;
        public static int guideline6 = 2131296500;
        public static int guideline7 = 2131296501;
        public static int guideline8 = 2131296502;
        public static int guideline82 = 2131296503;
        public static int guideline9 = 2131296504;
        public static int imageView = 2131296518;
        public static int imageView5 = 2131296519;
        public static int imgDelete = 2131296520;
        public static int imgEdit = 2131296521;
        public static int imgMasterDevice = 2131296522;
        public static int layoutDaftar = 2131296531;
        public static int layoutHeader = 2131296532;
        public static int layoutSave = 2131296533;
        public static int lblAlamat = 2131296534;
        public static int lblBerobat = 2131296535;
        public static int lblIdPasien = 2131296536;
        public static int lblJumPasien = 2131296537;
        public static int lblKet2 = 2131296538;
        public static int lblNama = 2131296539;
        public static int lblPassLama = 2131296540;
        public static int lblTampung = 2131296541;
        public static int lblTglDaftar = 2131296542;
        public static int lblUmur = 2131296543;
        public static int lblUmurDaftar = 2131296544;
        public static int lblUmurSekarang = 2131296545;
        public static int linearLayout = 2131296552;
        public static int linearLayout2 = 2131296553;
        public static int lstData = 2131296556;
        public static int lstDetail = 2131296557;
        public static int lstPasien = 2131296558;
        public static int progressBar2 = 2131296592;
        public static int relativeLayout = 2131296598;
        public static int scrollView2 = 2131296609;
        public static int scrollView3 = 2131296610;
        public static int spinJenisKelamin = 2131296633;
        public static int spinKet = 2131296634;
        public static int swcMasterDevice = 2131296655;
        public static int textView = 2131296674;
        public static int textView10 = 2131296675;
        public static int textView11 = 2131296676;
        public static int textView12 = 2131296677;
        public static int textView127 = 2131296678;
        public static int textView13 = 2131296679;
        public static int textView14 = 2131296680;
        public static int textView15 = 2131296681;
        public static int textView16 = 2131296682;
        public static int textView17 = 2131296683;
        public static int textView18 = 2131296684;
        public static int textView19 = 2131296685;
        public static int textView2 = 2131296686;
        public static int textView20 = 2131296687;
        public static int textView21 = 2131296688;
        public static int textView22 = 2131296689;
        public static int textView23 = 2131296690;
        public static int textView24 = 2131296691;
        public static int textView25 = 2131296692;
        public static int textView26 = 2131296693;
        public static int textView27 = 2131296694;
        public static int textView28 = 2131296695;
        public static int textView29 = 2131296696;
        public static int textView3 = 2131296697;
        public static int textView30 = 2131296698;
        public static int textView31 = 2131296699;
        public static int textView32 = 2131296700;
        public static int textView33 = 2131296701;
        public static int textView34 = 2131296702;
        public static int textView35 = 2131296703;
        public static int textView37 = 2131296704;
        public static int textView39 = 2131296705;
        public static int textView4 = 2131296706;
        public static int textView40 = 2131296707;
        public static int textView41 = 2131296708;
        public static int textView43 = 2131296709;
        public static int textView5 = 2131296710;
        public static int textView54 = 2131296711;
        public static int textView6 = 2131296712;
        public static int textView7 = 2131296713;
        public static int textView8 = 2131296714;
        public static int textView9 = 2131296715;
        public static int textview121 = 2131296716;
        public static int tvDescInfo = 2131296727;
        public static int tvinfo = 2131296728;
        public static int txtAlamat = 2131296729;
        public static int txtAnamnesa = 2131296730;
        public static int txtAnanmnesa = 2131296731;
        public static int txtBerat = 2131296732;
        public static int txtBulan = 2131296733;
        public static int txtDaftarPasien = 2131296734;
        public static int txtDiag = 2131296735;
        public static int txtDiagnosa = 2131296736;
        public static int txtEmail = 2131296737;
        public static int txtKeluar = 2131296738;
        public static int txtKet1 = 2131296739;
        public static int txtKet2 = 2131296740;
        public static int txtKonfirmasiPass = 2131296741;
        public static int txtLaporanPraktek = 2131296742;
        public static int txtMode = 2131296743;
        public static int txtMyDate = 2131296744;
        public static int txtNama = 2131296745;
        public static int txtNoTelp = 2131296746;
        public static int txtNotelp = 2131296747;
        public static int txtPass = 2131296748;
        public static int txtPassLama = 2131296749;
        public static int txtPekerjaan = 2131296750;
        public static int txtPemeriksaanFisik = 2131296751;
        public static int txtSearch = 2131296752;
        public static int txtSettingDB = 2131296753;
        public static int txtTahun = 2131296754;
        public static int txtTanggal = 2131296755;
        public static int txtTemperatur = 2131296756;
        public static int txtTensi1 = 2131296757;
        public static int txtTensi2 = 2131296758;
        public static int txtTeraphy = 2131296759;
        public static int txtTgl = 2131296760;
        public static int txtTglDari = 2131296761;
        public static int txtTglLahir = 2131296762;
        public static int txtTglSampai = 2131296763;
        public static int txtTherapy = 2131296764;
        public static int txtTitle = 2131296765;
        public static int txtUmur = 2131296766;
        public static int view3 = 2131296773;

        private id() {
        }
    }

    public static final class integer {
        public static int database_version = 2131361796;

        private integer() {
        }
    }

    public static final class layout {
        public static int activity_barang_rekap = 2131492892;
        public static int activity_catatan_medis = 2131492893;
        public static int activity_catatan_medis_form = 2131492894;
        public static int activity_daftar_pasien = 2131492895;
        public static int activity_data_pasien_form = 2131492896;
        public static int activity_filter_data_pasien = 2131492897;
        public static int activity_filter_data_pasien_new = 2131492898;
        public static int activity_filter_laporan_pasien = 2131492899;
        public static int activity_input_email = 2131492900;
        public static int activity_input_umur = 2131492901;
        public static int activity_laporan_praktek = 2131492902;
        public static int activity_login = 2131492903;
        public static int activity_main = 2131492904;
        public static int activity_save = 2131492905;
        public static int activity_setting_db = 2131492906;
        public static int activity_setting_password = 2131492907;
        public static int catatan_medis_detail_list = 2131492911;
        public static int catatan_medis_header_list = 2131492912;
        public static int daftar_pasien = 2131492914;
        public static int laporan_praktek_list = 2131492917;
        public static int popup_versi2_dialog = 2131492934;

        private layout() {
        }
    }

    public static final class menu {
        public static int menu_add = 2131558400;
        public static int menu_data_pasien = 2131558401;
        public static int menu_edit_hapus = 2131558402;
        public static int menu_laporan_praktek = 2131558403;
        public static int menu_reset = 2131558404;

        private menu() {
        }
    }

    public static final class mipmap {
        public static int ic_contoh = 2131623936;
        public static int ic_daftar_pasien = 2131623937;
        public static int ic_help = 2131623938;
        public static int ic_keluar = 2131623939;
        public static int ic_laporan = 2131623940;
        public static int ic_launcher = 2131623941;
        public static int ic_setting = 2131623942;
        public static int setting = 2131623943;

        private mipmap() {
        }
    }

    public static final class string {
        public static int add_widget = 2131689499;
        public static int app_name = 2131689501;
        public static int appwidget_text = 2131689502;
        public static int banner_ad_unit_id = 2131689503;
        public static int banner_ad_unit_id_setting_db = 2131689504;
        public static int beralih_pasienqu2 = 2131689505;
        public static int confirm_backup = 2131689531;
        public static int confirm_download = 2131689532;
        public static int confirm_migrasi = 2131689533;
        public static int ctt_password = 2131689535;
        public static int data_pasien_alamat_error = 2131689536;
        public static int data_pasien_delete_error = 2131689537;
        public static int data_pasien_delete_success = 2131689538;
        public static int data_pasien_nama_error = 2131689539;
        public static int data_pasien_save_success = 2131689540;
        public static int data_pasien_tgl_lahir_error = 2131689541;
        public static int data_pasien_update_success = 2131689542;
        public static int database_name = 2131689543;
        public static int default_web_client_id = 2131689544;
        public static int firebase_database_url = 2131689548;
        public static int gcm_defaultSenderId = 2131689549;
        public static int google_api_key = 2131689550;
        public static int google_app_id = 2131689551;
        public static int google_crash_reporting_api_key = 2131689552;
        public static int google_storage_bucket = 2131689553;
        public static int inform_password_kosong = 2131689554;
        public static int inform_password_salah = 2131689555;
        public static int information_master_device = 2131689556;
        public static int interstitial_ads_unit_ekspor = 2131689557;
        public static int interstitial_ads_unit_exit = 2131689558;
        public static int interstitial_ads_unit_filter_data_pasien = 2131689559;
        public static int interstitial_ads_unit_filter_laporan = 2131689560;
        public static int keluar = 2131689561;
        public static int notif_hapus = 2131689565;
        public static int notif_keluar = 2131689566;
        public static int notif_password_kosong = 2131689567;
        public static int pass_lama_salah = 2131689579;
        public static int password_beda = 2131689580;
        public static int password_lama_kosong = 2131689581;
        public static int project_id = 2131689582;
        public static int tidak = 2131689592;
        public static int title_activity_coba_login_db = 2131689593;
        public static int warning_migrasi = 2131689594;
        public static int ya = 2131689596;

        private string() {
        }
    }

    public static final class style {
        public static int AppTheme = 2131755013;
        public static int AppTheme_AppBarOverlay = 2131755014;
        public static int AppTheme_NoActionBar = 2131755015;
        public static int AppTheme_PopupOverlay = 2131755016;
        public static int DialogButtonStyle = 2131755177;
        public static int LightDialogTheme = 2131755178;
        public static int MyButton = 2131755179;
        public static int style_button_borderless = 2131755376;

        private style() {
        }
    }

    public static final class xml {
        public static int provider_paths = 2131886081;
        public static int searchable = 2131886082;

        private xml() {
        }
    }

    private R() {
    }
}
