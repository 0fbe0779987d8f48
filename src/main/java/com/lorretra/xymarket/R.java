package com.lorretra.xymarket;

public final class R {

    private R() {}

    public static final class attr {
        public static final int ball_radius = 2130968661;
        public static final int ball_spacing = 2130968662;
        public static final int ball_style = 2130968663;
        public static final int border_download_color = 2130968686;
        public static final int border_download_hover_color = 2130968687;
        public static final int border_downloading_color = 2130968688;
        public static final int border_downloading_hover_color = 2130968689;
        public static final int border_width = 2130968690;
        public static final int bottomLeftRadius = 2130968693;
        public static final int bottomRightRadius = 2130968695;
        public static final int btn_radius = 2130968714;
        public static final int common_mode = 2130968821;
        public static final int corner_radius = 2130968866;
        public static final int download_bg_color = 2130968908;
        public static final int download_bg_hover_color = 2130968909;
        public static final int download_text = 2130968910;
        public static final int download_text_color = 2130968911;
        public static final int download_text_hover_color = 2130968912;
        public static final int downloading_bg_color = 2130968913;
        public static final int downloading_bg_cover_color = 2130968914;
        public static final int downloading_text = 2130968915;
        public static final int downloading_text_color = 2130968916;
        public static final int downloading_text_cover_color = 2130968917;
        public static final int installing_bg_color = 2130969074;
        public static final int installing_text = 2130969075;
        public static final int installing_text_color = 2130969076;
        public static final int open_bg_color = 2130969292;
        public static final int open_bg_hover_color = 2130969293;
        public static final int open_text = 2130969294;
        public static final int open_text_color = 2130969295;
        public static final int open_text_hover_color = 2130969296;
        public static final int ratio = 2130969353;
        public static final int restore_bg_color = 2130969365;
        public static final int restore_bg_hover_color = 2130969366;
        public static final int restore_text = 2130969367;
        public static final int restore_text_color = 2130969368;
        public static final int restore_text_hover_color = 2130969369;
        public static final int stop_bg_color = 2130969468;
        public static final int stop_bg_cover_color = 2130969469;
        public static final int stop_text = 2130969470;
        public static final int stop_text_color = 2130969471;
        public static final int stop_text_cover_color = 2130969472;
        public static final int topLeftRadius = 2130969602;
        public static final int topRightRadius = 2130969603;
        public static final int update_bg_color = 2130969627;
        public static final int update_bg_hover_color = 2130969628;
        public static final int update_text = 2130969629;
        public static final int update_text_color = 2130969630;
        public static final int update_text_hover_color = 2130969631;
        public static final int wait_bg_color = 2130969645;
        public static final int wait_text = 2130969646;
        public static final int wait_text_color = 2130969647;

        private attr() {}
    }

    public static final class color {
        public static final int app_center_color_selector = 2131099677;
        public static final int bg_black = 2131099682;
        public static final int black = 2131099683;
        public static final int category_subtitle_arrow_color = 2131099699;
        public static final int category_subtitle_text_color = 2131099700;
        public static final int category_toolbar_bg = 2131099701;
        public static final int color_uninstall = 2131099703;
        public static final int common_bg_gray = 2131099704;
        public static final int common_black_txt_color = 2131099705;
        public static final int common_un_check_gray = 2131099706;
        public static final int deep_btn_hover_bg = 2131099710;
        public static final int deep_btn_normal_bg = 2131099711;
        public static final int dialog_bg_color = 2131099750;
        public static final int download_btn_common_bg = 2131099755;
        public static final int download_btn_common_bg_hover = 2131099756;
        public static final int download_btn_orange_bg = 2131099757;
        public static final int download_btn_orange_bg_hover = 2131099758;
        public static final int download_btn_yellow_bg = 2131099759;
        public static final int download_btn_yellow_bg_hover = 2131099760;
        public static final int exo_black_opacity_60 = 2131099763;
        public static final int exo_bottom_bar_background = 2131099765;
        public static final int exo_controls_background = 2131099766;
        public static final int gift_get_color_selector = 2131099774;
        public static final int gray = 2131099775;
        public static final int gray_timeline_content = 2131099777;
        public static final int gray_timeline_point = 2131099778;
        public static final int light_gray_1 = 2131099782;
        public static final int login_title_color_selector = 2131099785;
        public static final int main_color_gray = 2131099786;
        public static final int main_color_green = 2131099787;
        public static final int main_color_green_hover = 2131099788;
        public static final int main_color_green_light = 2131099789;
        public static final int main_color_green_light_two = 2131099790;
        public static final int main_color_green_sub = 2131099791;
        public static final int main_color_green_trans = 2131099792;
        public static final int main_menu_color_selector = 2131099793;
        public static final int media3_controls_background = 2131099822;
        public static final int miniapp_category_title_color_selector = 2131099823;
        public static final int minigame_title_gradient_blue_end = 2131099824;
        public static final int minigame_title_gradient_blue_start = 2131099825;
        public static final int minigame_title_gradient_orange_end = 2131099826;
        public static final int minigame_title_gradient_orange_start = 2131099827;
        public static final int minigame_title_gradient_red_end = 2131099828;
        public static final int minigame_title_gradient_red_start = 2131099829;
        public static final int minigame_title_gradient_yellow_end = 2131099830;
        public static final int minigame_title_gradient_yellow_start = 2131099831;
        public static final int more_btn_text_color_selector = 2131099832;
        public static final int more_text_color = 2131099833;
        public static final int sp_line_color = 2131099903;
        public static final int text_desc_gray = 2131099912;
        public static final int text_tag_orange = 2131099914;
        public static final int text_trans_gray = 2131099915;
        public static final int theme_dark_green = 2131099916;
        public static final int theme_dark_green_2 = 2131099917;
        public static final int theme_dark_green_3 = 2131099918;
        public static final int theme_dark_green_4 = 2131099919;
        public static final int theme_green = 2131099920;
        public static final int theme_green_2 = 2131099921;
        public static final int theme_green_3 = 2131099922;
        public static final int theme_green_4 = 2131099923;
        public static final int theme_light_green = 2131099924;
        public static final int theme_light_green_2 = 2131099925;
        public static final int theme_light_green_3 = 2131099926;
        public static final int timeline_text_color_selector = 2131099927;
        public static final int timeline_text_color_selector_two = 2131099928;
        public static final int tips_gray = 2131099929;
        public static final int tips_green = 2131099930;
        public static final int transparent = 2131099933;
        public static final int white = 2131099956;

        private color() {}
    }

    public static final class dimen {
        public static final int app_detail_screen_shot_size1 = 2131165265;
        public static final int app_detail_screen_shot_size2 = 2131165266;
        public static final int category_header_height = 2131165271;
        public static final int category_list_overlap_margin_top = 2131165272;
        public static final int category_margin = 2131165273;
        public static final int category_title_margin_top = 2131165274;
        public static final int category_title_quote_gap = 2131165275;
        public static final int category_title_quote_size = 2131165276;
        public static final int category_title_subtitle_gap = 2131165277;
        public static final int common_app_logo_corner = 2131165278;
        public static final int common_download_btn_height = 2131165279;
        public static final int common_download_btn_radius = 2131165280;
        public static final int common_download_btn_width = 2131165281;
        public static final int common_dp_25 = 2131165282;
        public static final int common_icon_small = 2131165283;
        public static final int common_item_icon_size = 2131165284;
        public static final int common_item_icon_size1 = 2131165285;
        public static final int common_padding_10 = 2131165286;
        public static final int common_padding_100 = 2131165287;
        public static final int common_padding_101 = 2131165288;
        public static final int common_padding_102 = 2131165289;
        public static final int common_padding_103 = 2131165290;
        public static final int common_padding_104 = 2131165291;
        public static final int common_padding_105 = 2131165292;
        public static final int common_padding_106 = 2131165293;
        public static final int common_padding_107 = 2131165294;
        public static final int common_padding_108 = 2131165295;
        public static final int common_padding_109 = 2131165296;
        public static final int common_padding_11 = 2131165297;
        public static final int common_padding_110 = 2131165298;
        public static final int common_padding_111 = 2131165299;
        public static final int common_padding_112 = 2131165300;
        public static final int common_padding_113 = 2131165301;
        public static final int common_padding_114 = 2131165302;
        public static final int common_padding_115 = 2131165303;
        public static final int common_padding_116 = 2131165304;
        public static final int common_padding_117 = 2131165305;
        public static final int common_padding_118 = 2131165306;
        public static final int common_padding_119 = 2131165307;
        public static final int common_padding_12 = 2131165308;
        public static final int common_padding_120 = 2131165309;
        public static final int common_padding_121 = 2131165310;
        public static final int common_padding_122 = 2131165311;
        public static final int common_padding_123 = 2131165312;
        public static final int common_padding_124 = 2131165313;
        public static final int common_padding_125 = 2131165314;
        public static final int common_padding_126 = 2131165315;
        public static final int common_padding_127 = 2131165316;
        public static final int common_padding_128 = 2131165317;
        public static final int common_padding_129 = 2131165318;
        public static final int common_padding_13 = 2131165319;
        public static final int common_padding_130 = 2131165320;
        public static final int common_padding_131 = 2131165321;
        public static final int common_padding_132 = 2131165322;
        public static final int common_padding_133 = 2131165323;
        public static final int common_padding_134 = 2131165324;
        public static final int common_padding_135 = 2131165325;
        public static final int common_padding_136 = 2131165326;
        public static final int common_padding_137 = 2131165327;
        public static final int common_padding_138 = 2131165328;
        public static final int common_padding_139 = 2131165329;
        public static final int common_padding_14 = 2131165330;
        public static final int common_padding_140 = 2131165331;
        public static final int common_padding_141 = 2131165332;
        public static final int common_padding_142 = 2131165333;
        public static final int common_padding_143 = 2131165334;
        public static final int common_padding_144 = 2131165335;
        public static final int common_padding_145 = 2131165336;
        public static final int common_padding_146 = 2131165337;
        public static final int common_padding_147 = 2131165338;
        public static final int common_padding_148 = 2131165339;
        public static final int common_padding_149 = 2131165340;
        public static final int common_padding_15 = 2131165341;
        public static final int common_padding_150 = 2131165342;
        public static final int common_padding_151 = 2131165343;
        public static final int common_padding_152 = 2131165344;
        public static final int common_padding_153 = 2131165345;
        public static final int common_padding_154 = 2131165346;
        public static final int common_padding_155 = 2131165347;
        public static final int common_padding_156 = 2131165348;
        public static final int common_padding_157 = 2131165349;
        public static final int common_padding_158 = 2131165350;
        public static final int common_padding_159 = 2131165351;
        public static final int common_padding_16 = 2131165352;
        public static final int common_padding_160 = 2131165353;
        public static final int common_padding_161 = 2131165354;
        public static final int common_padding_162 = 2131165355;
        public static final int common_padding_163 = 2131165356;
        public static final int common_padding_164 = 2131165357;
        public static final int common_padding_165 = 2131165358;
        public static final int common_padding_166 = 2131165359;
        public static final int common_padding_167 = 2131165360;
        public static final int common_padding_168 = 2131165361;
        public static final int common_padding_169 = 2131165362;
        public static final int common_padding_17 = 2131165363;
        public static final int common_padding_170 = 2131165364;
        public static final int common_padding_171 = 2131165365;
        public static final int common_padding_172 = 2131165366;
        public static final int common_padding_173 = 2131165367;
        public static final int common_padding_174 = 2131165368;
        public static final int common_padding_175 = 2131165369;
        public static final int common_padding_176 = 2131165370;
        public static final int common_padding_177 = 2131165371;
        public static final int common_padding_178 = 2131165372;
        public static final int common_padding_179 = 2131165373;
        public static final int common_padding_18 = 2131165374;
        public static final int common_padding_180 = 2131165375;
        public static final int common_padding_181 = 2131165376;
        public static final int common_padding_182 = 2131165377;
        public static final int common_padding_183 = 2131165378;
        public static final int common_padding_184 = 2131165379;
        public static final int common_padding_185 = 2131165380;
        public static final int common_padding_186 = 2131165381;
        public static final int common_padding_187 = 2131165382;
        public static final int common_padding_188 = 2131165383;
        public static final int common_padding_189 = 2131165384;
        public static final int common_padding_19 = 2131165385;
        public static final int common_padding_190 = 2131165386;
        public static final int common_padding_191 = 2131165387;
        public static final int common_padding_192 = 2131165388;
        public static final int common_padding_193 = 2131165389;
        public static final int common_padding_194 = 2131165390;
        public static final int common_padding_195 = 2131165391;
        public static final int common_padding_196 = 2131165392;
        public static final int common_padding_197 = 2131165393;
        public static final int common_padding_198 = 2131165394;
        public static final int common_padding_199 = 2131165395;
        public static final int common_padding_20 = 2131165396;
        public static final int common_padding_200 = 2131165397;
        public static final int common_padding_201 = 2131165398;
        public static final int common_padding_202 = 2131165399;
        public static final int common_padding_203 = 2131165400;
        public static final int common_padding_204 = 2131165401;
        public static final int common_padding_205 = 2131165402;
        public static final int common_padding_206 = 2131165403;
        public static final int common_padding_207 = 2131165404;
        public static final int common_padding_208 = 2131165405;
        public static final int common_padding_209 = 2131165406;
        public static final int common_padding_21 = 2131165407;
        public static final int common_padding_210 = 2131165408;
        public static final int common_padding_211 = 2131165409;
        public static final int common_padding_212 = 2131165410;
        public static final int common_padding_213 = 2131165411;
        public static final int common_padding_214 = 2131165412;
        public static final int common_padding_215 = 2131165413;
        public static final int common_padding_216 = 2131165414;
        public static final int common_padding_217 = 2131165415;
        public static final int common_padding_218 = 2131165416;
        public static final int common_padding_219 = 2131165417;
        public static final int common_padding_22 = 2131165418;
        public static final int common_padding_220 = 2131165419;
        public static final int common_padding_221 = 2131165420;
        public static final int common_padding_222 = 2131165421;
        public static final int common_padding_223 = 2131165422;
        public static final int common_padding_224 = 2131165423;
        public static final int common_padding_225 = 2131165424;
        public static final int common_padding_226 = 2131165425;
        public static final int common_padding_227 = 2131165426;
        public static final int common_padding_228 = 2131165427;
        public static final int common_padding_229 = 2131165428;
        public static final int common_padding_23 = 2131165429;
        public static final int common_padding_230 = 2131165430;
        public static final int common_padding_231 = 2131165431;
        public static final int common_padding_232 = 2131165432;
        public static final int common_padding_233 = 2131165433;
        public static final int common_padding_234 = 2131165434;
        public static final int common_padding_235 = 2131165435;
        public static final int common_padding_236 = 2131165436;
        public static final int common_padding_237 = 2131165437;
        public static final int common_padding_238 = 2131165438;
        public static final int common_padding_239 = 2131165439;
        public static final int common_padding_24 = 2131165440;
        public static final int common_padding_240 = 2131165441;
        public static final int common_padding_241 = 2131165442;
        public static final int common_padding_242 = 2131165443;
        public static final int common_padding_243 = 2131165444;
        public static final int common_padding_244 = 2131165445;
        public static final int common_padding_245 = 2131165446;
        public static final int common_padding_246 = 2131165447;
        public static final int common_padding_247 = 2131165448;
        public static final int common_padding_248 = 2131165449;
        public static final int common_padding_249 = 2131165450;
        public static final int common_padding_25 = 2131165451;
        public static final int common_padding_250 = 2131165452;
        public static final int common_padding_251 = 2131165453;
        public static final int common_padding_252 = 2131165454;
        public static final int common_padding_253 = 2131165455;
        public static final int common_padding_254 = 2131165456;
        public static final int common_padding_255 = 2131165457;
        public static final int common_padding_256 = 2131165458;
        public static final int common_padding_257 = 2131165459;
        public static final int common_padding_258 = 2131165460;
        public static final int common_padding_259 = 2131165461;
        public static final int common_padding_26 = 2131165462;
        public static final int common_padding_260 = 2131165463;
        public static final int common_padding_261 = 2131165464;
        public static final int common_padding_262 = 2131165465;
        public static final int common_padding_263 = 2131165466;
        public static final int common_padding_264 = 2131165467;
        public static final int common_padding_265 = 2131165468;
        public static final int common_padding_266 = 2131165469;
        public static final int common_padding_267 = 2131165470;
        public static final int common_padding_268 = 2131165471;
        public static final int common_padding_269 = 2131165472;
        public static final int common_padding_27 = 2131165473;
        public static final int common_padding_270 = 2131165474;
        public static final int common_padding_271 = 2131165475;
        public static final int common_padding_272 = 2131165476;
        public static final int common_padding_273 = 2131165477;
        public static final int common_padding_274 = 2131165478;
        public static final int common_padding_275 = 2131165479;
        public static final int common_padding_276 = 2131165480;
        public static final int common_padding_277 = 2131165481;
        public static final int common_padding_278 = 2131165482;
        public static final int common_padding_279 = 2131165483;
        public static final int common_padding_28 = 2131165484;
        public static final int common_padding_280 = 2131165485;
        public static final int common_padding_281 = 2131165486;
        public static final int common_padding_282 = 2131165487;
        public static final int common_padding_283 = 2131165488;
        public static final int common_padding_284 = 2131165489;
        public static final int common_padding_285 = 2131165490;
        public static final int common_padding_286 = 2131165491;
        public static final int common_padding_287 = 2131165492;
        public static final int common_padding_288 = 2131165493;
        public static final int common_padding_289 = 2131165494;
        public static final int common_padding_29 = 2131165495;
        public static final int common_padding_290 = 2131165496;
        public static final int common_padding_291 = 2131165497;
        public static final int common_padding_292 = 2131165498;
        public static final int common_padding_293 = 2131165499;
        public static final int common_padding_294 = 2131165500;
        public static final int common_padding_295 = 2131165501;
        public static final int common_padding_296 = 2131165502;
        public static final int common_padding_297 = 2131165503;
        public static final int common_padding_298 = 2131165504;
        public static final int common_padding_299 = 2131165505;
        public static final int common_padding_30 = 2131165506;
        public static final int common_padding_300 = 2131165507;
        public static final int common_padding_31 = 2131165508;
        public static final int common_padding_32 = 2131165509;
        public static final int common_padding_33 = 2131165510;
        public static final int common_padding_34 = 2131165511;
        public static final int common_padding_35 = 2131165512;
        public static final int common_padding_36 = 2131165513;
        public static final int common_padding_37 = 2131165514;
        public static final int common_padding_38 = 2131165515;
        public static final int common_padding_39 = 2131165516;
        public static final int common_padding_4 = 2131165517;
        public static final int common_padding_40 = 2131165518;
        public static final int common_padding_41 = 2131165519;
        public static final int common_padding_42 = 2131165520;
        public static final int common_padding_43 = 2131165521;
        public static final int common_padding_44 = 2131165522;
        public static final int common_padding_45 = 2131165523;
        public static final int common_padding_46 = 2131165524;
        public static final int common_padding_47 = 2131165525;
        public static final int common_padding_48 = 2131165526;
        public static final int common_padding_49 = 2131165527;
        public static final int common_padding_5 = 2131165528;
        public static final int common_padding_50 = 2131165529;
        public static final int common_padding_51 = 2131165530;
        public static final int common_padding_52 = 2131165531;
        public static final int common_padding_53 = 2131165532;
        public static final int common_padding_54 = 2131165533;
        public static final int common_padding_55 = 2131165534;
        public static final int common_padding_56 = 2131165535;
        public static final int common_padding_57 = 2131165536;
        public static final int common_padding_58 = 2131165537;
        public static final int common_padding_59 = 2131165538;
        public static final int common_padding_6 = 2131165539;
        public static final int common_padding_60 = 2131165540;
        public static final int common_padding_61 = 2131165541;
        public static final int common_padding_62 = 2131165542;
        public static final int common_padding_63 = 2131165543;
        public static final int common_padding_64 = 2131165544;
        public static final int common_padding_65 = 2131165545;
        public static final int common_padding_66 = 2131165546;
        public static final int common_padding_67 = 2131165547;
        public static final int common_padding_68 = 2131165548;
        public static final int common_padding_69 = 2131165549;
        public static final int common_padding_7 = 2131165550;
        public static final int common_padding_70 = 2131165551;
        public static final int common_padding_71 = 2131165552;
        public static final int common_padding_72 = 2131165553;
        public static final int common_padding_73 = 2131165554;
        public static final int common_padding_74 = 2131165555;
        public static final int common_padding_75 = 2131165556;
        public static final int common_padding_76 = 2131165557;
        public static final int common_padding_77 = 2131165558;
        public static final int common_padding_78 = 2131165559;
        public static final int common_padding_79 = 2131165560;
        public static final int common_padding_8 = 2131165561;
        public static final int common_padding_80 = 2131165562;
        public static final int common_padding_81 = 2131165563;
        public static final int common_padding_82 = 2131165564;
        public static final int common_padding_83 = 2131165565;
        public static final int common_padding_84 = 2131165566;
        public static final int common_padding_85 = 2131165567;
        public static final int common_padding_86 = 2131165568;
        public static final int common_padding_87 = 2131165569;
        public static final int common_padding_88 = 2131165570;
        public static final int common_padding_89 = 2131165571;
        public static final int common_padding_9 = 2131165572;
        public static final int common_padding_90 = 2131165573;
        public static final int common_padding_91 = 2131165574;
        public static final int common_padding_92 = 2131165575;
        public static final int common_padding_93 = 2131165576;
        public static final int common_padding_94 = 2131165577;
        public static final int common_padding_95 = 2131165578;
        public static final int common_padding_96 = 2131165579;
        public static final int common_padding_97 = 2131165580;
        public static final int common_padding_98 = 2131165581;
        public static final int common_padding_99 = 2131165582;
        public static final int common_update_dialog_width = 2131165583;
        public static final int dimen_size_12 = 2131165638;
        public static final int dimen_size_13 = 2131165639;
        public static final int dimen_size_14 = 2131165640;
        public static final int dimen_size_15 = 2131165641;
        public static final int dimen_size_16 = 2131165642;
        public static final int dimen_size_17 = 2131165643;
        public static final int dimen_size_18 = 2131165644;
        public static final int dimen_size_19 = 2131165645;
        public static final int dimen_size_20 = 2131165646;
        public static final int dimen_size_21 = 2131165647;
        public static final int dimen_size_22 = 2131165648;
        public static final int dimen_size_23 = 2131165649;
        public static final int dimen_size_24 = 2131165650;
        public static final int dimen_size_25 = 2131165651;
        public static final int dimen_size_26 = 2131165652;
        public static final int director_margin = 2131165653;
        public static final int director_size = 2131165654;
        public static final int exo_styled_progress_margin_bottom = 2131165690;
        public static final int gift_item_height = 2131165713;
        public static final int home_common_padding_horizon = 2131165721;
        public static final int home_event_height = 2131165722;
        public static final int rank_tag_height = 2131165912;
        public static final int rank_tag_width = 2131165913;
        public static final int recommend_item_width = 2131165914;
        public static final int ticket_tag_height = 2131165916;
        public static final int ticket_tag_width = 2131165917;

        private dimen() {}
    }

    public static final class drawable {
        public static final int app_detail_tag_bg = 2131230812;
        public static final int bg_banner_bottom_gradient = 2131230815;
        public static final int bg_cancel = 2131230816;
        public static final int bg_game_category_header = 2131230817;
        public static final int bg_home_event1 = 2131230818;
        public static final int bg_home_event2 = 2131230819;
        public static final int bg_mini_game_shape1 = 2131230820;
        public static final int bg_mini_game_shape2 = 2131230821;
        public static final int bg_mini_game_shape3 = 2131230822;
        public static final int bg_rank_gray = 2131230823;
        public static final int bg_rank_yellow = 2131230824;
        public static final int bg_vip_level_shape = 2131230826;
        public static final int bottom_nav_game_selector = 2131230827;
        public static final int bottom_nav_gift_selector = 2131230828;
        public static final int bottom_nav_me_selector = 2131230829;
        public static final int bottom_nav_rank_selector = 2131230830;
        public static final int bottom_shadow = 2131230831;
        public static final int bottom_sheet_bg = 2131230832;
        public static final int btn_bg_skip = 2131230833;
        public static final int btn_common_bg_clickable = 2131230838;
        public static final int btn_common_bg_unclickable = 2131230839;
        public static final int btn_login_normal_shape = 2131230840;
        public static final int btn_more_bg_hover_shape = 2131230841;
        public static final int btn_more_bg_normal_shape = 2131230842;
        public static final int btn_more_bg_selector = 2131230843;
        public static final int category_bg = 2131230848;
        public static final int common_bg_white = 2131230849;
        public static final int common_btn_blue = 2131230850;
        public static final int common_btn_blue_hover = 2131230851;
        public static final int common_btn_blue_normal = 2131230852;
        public static final int common_btn_gray = 2131230853;
        public static final int common_btn_red = 2131230854;
        public static final int common_btn_red_hover = 2131230855;
        public static final int common_btn_red_normal = 2131230856;
        public static final int common_btn_yellow = 2131230857;
        public static final int common_btn_yellow_hover = 2131230858;
        public static final int common_btn_yellow_normal = 2131230859;
        public static final int common_edit_bg = 2131230860;
        public static final int common_get_btn = 2131230861;
        public static final int common_get_btn_actived = 2131230862;
        public static final int common_get_btn_disable = 2131230863;
        public static final int common_get_btn_normal = 2131230864;
        public static final int common_mini_game_tab_bg = 2131230867;
        public static final int delta_bg = 2131230868;
        public static final int detail_gradient_bg = 2131230875;
        public static final int event_bg = 2131230876;
        public static final int event_tag_bg = 2131230877;
        public static final int exo_ic_fullscreen_exit = 2131230886;
        public static final int exo_icon_fullscreen_enter2 = 2131230899;
        public static final int exo_icon_fullscreen_exit2 = 2131230901;
        public static final int exo_icon_volume_off = 2131230913;
        public static final int exo_icon_volume_up = 2131230914;
        public static final int exo_pause = 2131230938;
        public static final int exo_play = 2131230939;
        public static final int exo_styled_controls_background = 2131230942;
        public static final int exo_styled_controls_pause = 2131230950;
        public static final int exo_styled_controls_play = 2131230951;
        public static final int expand_text_bg = 2131230964;
        public static final int gift_bg = 2131230965;
        public static final int gift_blur_gradient_bg = 2131230966;
        public static final int half_trans_round_bg = 2131230967;
        public static final int ic_arrow_auth = 2131230968;
        public static final int ic_auth_loginout = 2131230969;
        public static final int ic_auth_real_name = 2131230970;
        public static final int ic_category_title_quote_left = 2131230971;
        public static final int ic_category_title_quote_right = 2131230972;
        public static final int ic_home_game = 2131230975;
        public static final int ic_home_game_selected = 2131230976;
        public static final int ic_home_gift = 2131230977;
        public static final int ic_home_gift_selected = 2131230978;
        public static final int ic_home_my = 2131230979;
        public static final int ic_home_my_selected = 2131230980;
        public static final int ic_home_rank = 2131230981;
        public static final int ic_home_rank_selected = 2131230982;
        public static final int ic_setting_loginout = 2131230988;
        public static final int ic_setting_phone = 2131230989;
        public static final int ic_setting_pwd = 2131230990;
        public static final int ic_video_play = 2131230994;
        public static final int login_btn_selector = 2131230996;
        public static final int open_font = 2131231026;
        public static final int qr_border = 2131231028;
        public static final int rank_icon_left = 2131231029;
        public static final int rank_icon_orange_left = 2131231030;
        public static final int rank_icon_orange_right = 2131231031;
        public static final int rank_icon_red_left = 2131231032;
        public static final int rank_icon_red_right = 2131231033;
        public static final int rank_icon_right = 2131231034;
        public static final int rank_icon_yellow_left = 2131231035;
        public static final int rank_icon_yellow_right = 2131231036;
        public static final int search_view_bg = 2131231043;
        public static final int support_category_bg = 2131231044;
        public static final int time_line_round_inner_unenabled = 2131231046;
        public static final int timeline_content_bg = 2131231047;
        public static final int timeline_point = 2131231048;
        public static final int trans_to_white_bg = 2131231051;
        public static final int video_controller_scrim_gradient = 2131231052;
        public static final int video_player_bg = 2131231053;
        public static final int video_seekbar_progress = 2131231054;
        public static final int video_seekbar_thumb = 2131231055;
        public static final int vip_btn_shape = 2131231056;
        public static final int vip_content_shape = 2131231057;
        public static final int webview_btn_bg_shape = 2131231058;
        public static final int white_oval = 2131231059;
        public static final int xy_banner_director = 2131231066;
        public static final int xy_banner_director_actived = 2131231067;
        public static final int xy_banner_director_normal = 2131231068;
        public static final int xy_common_question_red = 2131231104;

        private drawable() {}
    }

    public static final class font {
        public static final int alimama_shu_hei_ti_bold = 2131296256;
        public static final int futurastd_heavy = 2131296257;

        private font() {}
    }

    public static final class id {
        public static final int MODE_1 = 2131361798;
        public static final int MODE_2 = 2131361799;
        public static final int MODE_3 = 2131361800;
        public static final int MODE_4 = 2131361801;
        public static final int STYLE_BALL_JUMP = 2131361807;
        public static final int STYLE_BALL_NONE = 2131361808;
        public static final int STYLE_BALL_PULSE = 2131361809;
        public static final int ad_pop_close = 2131361871;
        public static final int ad_pop_container = 2131361872;
        public static final int ad_pop_download = 2131361873;
        public static final int ad_pop_icon = 2131361874;
        public static final int banner_scroll_view = 2131361892;
        public static final int banner_view = 2131361893;
        public static final int bottom_content = 2131361901;
        public static final int bottom_navigation = 2131361902;
        public static final int btnFullscreen = 2131361908;
        public static final int btnMute = 2131361909;
        public static final int btnPlay = 2131361910;
        public static final int btn_back = 2131361915;
        public static final int btn_book = 2131361916;
        public static final int btn_cancel = 2131361917;
        public static final int btn_clean = 2131361920;
        public static final int btn_close = 2131361921;
        public static final int btn_download = 2131361924;
        public static final int btn_drop = 2131361925;
        public static final int btn_ensure = 2131361926;
        public static final int btn_finish = 2131361928;
        public static final int btn_forget_password = 2131361930;
        public static final int btn_get_all = 2131361931;
        public static final int btn_login = 2131361933;
        public static final int btn_login_view = 2131361935;
        public static final int btn_more = 2131361937;
        public static final int btn_open = 2131361940;
        public static final int btn_pwd_visible = 2131361942;
        public static final int btn_qq_login = 2131361943;
        public static final int btn_register = 2131361946;
        public static final int btn_send = 2131361949;
        public static final int btn_sure = 2131361952;
        public static final int btn_user_name_register = 2131361953;
        public static final int btn_wechat_login = 2131361954;
        public static final int card = 2131361960;
        public static final int chk_agree = 2131361978;
        public static final int chk_agree_register = 2131361979;
        public static final int cl_name = 2131361981;
        public static final int cl_video = 2131361982;
        public static final int cl_video2 = 2131361983;
        public static final int clearButton = 2131361984;
        public static final int container_ensure_password = 2131362003;
        public static final int container_password = 2131362020;
        public static final int container_password_register = 2131362021;
        public static final int container_phone_number = 2131362023;
        public static final int container_protocol = 2131362025;
        public static final int container_screenshots = 2131362027;
        public static final int container_set_password = 2131362028;
        public static final int container_user_name = 2131362034;
        public static final int container_verification_code = 2131362036;
        public static final int content = 2131362037;
        public static final int desc_parent = 2131362054;
        public static final int editText = 2131362082;
        public static final int empty_view = 2131362084;
        public static final int et_ensure_password = 2131362093;
        public static final int et_password = 2131362102;
        public static final int et_password_register = 2131362103;
        public static final int et_phone_number = 2131362105;
        public static final int et_real_password = 2131362108;
        public static final int et_set_password = 2131362109;
        public static final int et_user_name = 2131362111;
        public static final int et_verification_code = 2131362112;
        public static final int fl_category = 2131362176;
        public static final int fl_header = 2131362177;
        public static final int fm_close = 2131362182;
        public static final int fm_container = 2131362183;
        public static final int fm_download = 2131362184;
        public static final int fragment_container = 2131362187;
        public static final int home_game_banner_view = 2131362207;
        public static final int inner_round = 2131362228;
        public static final int item_gift_1 = 2131362235;
        public static final int item_gift_2 = 2131362236;
        public static final int iv_app_icon = 2131362240;
        public static final int iv_back = 2131362242;
        public static final int iv_bg = 2131362243;
        public static final int iv_blur = 2131362244;
        public static final int iv_check = 2131362246;
        public static final int iv_dismiss = 2131362249;
        public static final int iv_download = 2131362250;
        public static final int iv_download_1 = 2131362251;
        public static final int iv_font = 2131362253;
        public static final int iv_function = 2131362254;
        public static final int iv_header_bg = 2131362256;
        public static final int iv_hint = 2131362257;
        public static final int iv_hot = 2131362258;
        public static final int iv_icon = 2131362259;
        public static final int iv_icon_1 = 2131362260;
        public static final int iv_img = 2131362262;
        public static final int iv_message = 2131362266;
        public static final int iv_message_1 = 2131362267;
        public static final int iv_open_bg = 2131362269;
        public static final int iv_qr = 2131362270;
        public static final int iv_remove = 2131362273;
        public static final int iv_screenshots = 2131362274;
        public static final int iv_setting = 2131362275;
        public static final int iv_setting_1 = 2131362276;
        public static final int iv_state = 2131362278;
        public static final int iv_sub_banner_1 = 2131362279;
        public static final int iv_sub_banner_2 = 2131362280;
        public static final int iv_tag = 2131362283;
        public static final int layout_load_more = 2131362297;
        public static final int layout_state = 2131362298;
        public static final int linearLayout = 2131362309;
        public static final int ll_agreement = 2131362313;
        public static final int ll_auth = 2131362314;
        public static final int ll_category = 2131362317;
        public static final int ll_change_phone = 2131362318;
        public static final int ll_change_pwd = 2131362319;
        public static final int ll_check_update = 2131362320;
        public static final int ll_content = 2131362322;
        public static final int ll_coupons = 2131362333;
        public static final int ll_director = 2131362334;
        public static final int ll_download = 2131362335;
        public static final int ll_event = 2131362336;
        public static final int ll_gift = 2131362339;
        public static final int ll_group = 2131362340;
        public static final int ll_header_title = 2131362341;
        public static final int ll_hint = 2131362342;
        public static final int ll_home_banner = 2131362343;
        public static final int ll_icon = 2131362344;
        public static final int ll_logout = 2131362346;
        public static final int ll_mini_game = 2131362347;
        public static final int ll_money = 2131362348;
        public static final int ll_more = 2131362349;
        public static final int ll_more_event = 2131362350;
        public static final int ll_more_single_event = 2131362352;
        public static final int ll_overamount = 2131362355;
        public static final int ll_pay = 2131362356;
        public static final int ll_rank1 = 2131362358;
        public static final int ll_rank2 = 2131362359;
        public static final int ll_rank3 = 2131362360;
        public static final int ll_rec = 2131362361;
        public static final int ll_recommend = 2131362362;
        public static final int ll_show_event = 2131362364;
        public static final int ll_sub_banner = 2131362365;
        public static final int ll_ticket = 2131362368;
        public static final int ll_tickets = 2131362369;
        public static final int ll_timeline = 2131362370;
        public static final int ll_title = 2131362371;
        public static final int ll_top = 2131362375;
        public static final int ll_update = 2131362376;
        public static final int ll_user = 2131362377;
        public static final int ll_vip = 2131362379;
        public static final int ll_vip_content = 2131362380;
        public static final int ll_vip_level = 2131362381;
        public static final int main = 2131362402;
        public static final int msg_container = 2131362419;
        public static final int out_round = 2131362460;
        public static final int page_1 = 2131362464;
        public static final int page_2 = 2131362465;
        public static final int page_3 = 2131362466;
        public static final int page_4 = 2131362467;
        public static final int progress_load_more = 2131362495;
        public static final int progress_state = 2131362496;
        public static final int pv_video = 2131362497;
        public static final int rcv = 2131362500;
        public static final int rcv_book = 2131362501;
        public static final int rcv_download = 2131362507;
        public static final int rcv_event = 2131362508;
        public static final int rcv_game = 2131362510;
        public static final int rcv_gift = 2131362511;
        public static final int rcv_installed = 2131362512;
        public static final int rcv_mini_game_category = 2131362513;
        public static final int rcv_mini_game_rec = 2131362514;
        public static final int rcv_navigation = 2131362515;
        public static final int rcv_picture = 2131362516;
        public static final int rcv_rank = 2131362517;
        public static final int rcv_recommend = 2131362518;
        public static final int rcv_result = 2131362519;
        public static final int rcv_result_mini_game = 2131362520;
        public static final int rcv_ticket = 2131362522;
        public static final int rcv_timeline = 2131362523;
        public static final int rcv_title = 2131362524;
        public static final int rcv_update = 2131362525;
        public static final int relativeLayout = 2131362535;
        public static final int rl_content = 2131362548;
        public static final int rl_function = 2131362552;
        public static final int rl_icon = 2131362554;
        public static final int rl_left = 2131362556;
        public static final int rl_market_open = 2131362558;
        public static final int rl_register = 2131362560;
        public static final int rl_title = 2131362563;
        public static final int rl_top = 2131362564;
        public static final int rl_user_login = 2131362565;
        public static final int rv_title = 2131362572;
        public static final int sb_video_progress = 2131362576;
        public static final int scrollView = 2131362582;
        public static final int scroll_view = 2131362583;
        public static final int scrollview = 2131362585;
        public static final int search_layout = 2131362592;
        public static final int select_view = 2131362599;
        public static final int sp_line = 2131362617;
        public static final int status = 2131362640;
        public static final int status_view = 2131362642;
        public static final int sub_banner_1 = 2131362645;
        public static final int sub_banner_2 = 2131362646;
        public static final int target_view = 2131362672;
        public static final int title_container = 2131362698;
        public static final int top_padding_view = 2131362703;
        public static final int tv_agree_login = 2131362716;
        public static final int tv_agree_register = 2131362717;
        public static final int tv_app_name = 2131362721;
        public static final int tv_cancel = 2131362735;
        public static final int tv_category_title = 2131362736;
        public static final int tv_check_update = 2131362738;
        public static final int tv_count_down = 2131362746;
        public static final int tv_date = 2131362756;
        public static final int tv_desc = 2131362758;
        public static final int tv_download = 2131362766;
        public static final int tv_event_name = 2131362770;
        public static final int tv_expand = 2131362773;
        public static final int tv_game_desc = 2131362775;
        public static final int tv_game_name = 2131362776;
        public static final int tv_game_title = 2131362777;
        public static final int tv_get = 2131362778;
        public static final int tv_get_all = 2131362779;
        public static final int tv_gift_more = 2131362785;
        public static final int tv_gift_title = 2131362787;
        public static final int tv_hint = 2131362791;
        public static final int tv_load_more = 2131362801;
        public static final int tv_login = 2131362803;
        public static final int tv_login_tips = 2131362804;
        public static final int tv_mini_game_title = 2131362807;
        public static final int tv_money = 2131362809;
        public static final int tv_money_discount = 2131362811;
        public static final int tv_money_remine = 2131362812;
        public static final int tv_money_tag = 2131362813;
        public static final int tv_more = 2131362817;
        public static final int tv_name = 2131362818;
        public static final int tv_phone = 2131362836;
        public static final int tv_protocol = 2131362846;
        public static final int tv_protocol_register = 2131362847;
        public static final int tv_rank = 2131362849;
        public static final int tv_realname = 2131362853;
        public static final int tv_register = 2131362857;
        public static final int tv_retry = 2131362860;
        public static final int tv_rule = 2131362862;
        public static final int tv_single_event1 = 2131362865;
        public static final int tv_single_event2 = 2131362866;
        public static final int tv_size = 2131362867;
        public static final int tv_skip = 2131362868;
        public static final int tv_speed = 2131362869;
        public static final int tv_state = 2131362870;
        public static final int tv_subtitle = 2131362871;
        public static final int tv_ticket_more = 2131362879;
        public static final int tv_time = 2131362880;
        public static final int tv_timeline_more = 2131362881;
        public static final int tv_tips = 2131362882;
        public static final int tv_title = 2131362883;
        public static final int tv_title_bar = 2131362884;
        public static final int tv_top_title = 2131362885;
        public static final int tv_update = 2131362889;
        public static final int tv_user_name = 2131362891;
        public static final int tv_user_name_1 = 2131362892;
        public static final int tv_username = 2131362893;
        public static final int tv_video_error = 2131362897;
        public static final int tv_video_time = 2131362898;
        public static final int tv_vip = 2131362899;
        public static final int tv_vip_title = 2131362902;
        public static final int video_controller = 2131362917;
        public static final int video_controller_half_guideline = 2131362918;
        public static final int video_controller_scrim = 2131362919;
        public static final int view_toolbar_bg = 2131362934;
        public static final int web_close_btn = 2131362943;
        public static final int web_view = 2131362944;
        public static final int xysdk_pwd_rl = 2131363078;
        public static final int xysdk_resend_btn = 2131363093;
        public static final int xysdk_resend_btn_layout = 2131363094;
        public static final int xysdk_set_pwd_se = 2131363096;
        public static final int xysdk_user_next = 2131363120;
        public static final int xysdk_user_register_code = 2131363121;
        public static final int xysdk_user_register_out_image = 2131363123;
        public static final int xysdk_user_register_password = 2131363124;
        public static final int xysdk_user_register_phone = 2131363125;

        private id() {}
    }

    public static final class layout {
        public static final int activity_app_center = 2131558428;
        public static final int activity_app_detailctivity = 2131558429;
        public static final int activity_bind_phone = 2131558430;
        public static final int activity_event = 2131558431;
        public static final int activity_forget_pwd = 2131558432;
        public static final int activity_game_category = 2131558433;
        public static final int activity_game_gifts = 2131558434;
        public static final int activity_gift_and_ticket = 2131558435;
        public static final int activity_gift_event = 2131558436;
        public static final int activity_gift_games = 2131558437;
        public static final int activity_group_qr = 2131558438;
        public static final int activity_login = 2131558439;
        public static final int activity_login_auth = 2131558440;
        public static final int activity_main = 2131558441;
        public static final int activity_sdk_function = 2131558442;
        public static final int activity_search_result = 2131558443;
        public static final int activity_username_register = 2131558444;
        public static final int activity_video_fullscreen = 2131558445;
        public static final int activity_web_view = 2131558446;
        public static final int agreement_dialog = 2131558447;
        public static final int bottom_sheet_desc = 2131558448;
        public static final int common_coupon_view = 2131558449;
        public static final int common_gift_game = 2131558450;
        public static final int common_item_book = 2131558451;
        public static final int common_item_download = 2131558452;
        public static final int common_item_game = 2131558453;
        public static final int common_item_mini_game = 2131558454;
        public static final int common_item_rank = 2131558455;
        public static final int common_web_event = 2131558456;
        public static final int coupon_view = 2131558457;
        public static final int dialog_agreement = 2131558474;
        public static final int dialog_alert = 2131558475;
        public static final int dialog_image_content = 2131558476;
        public static final int event_item_view = 2131558477;
        public static final int exo_player_control_view = 2131558482;
        public static final int fragment_game = 2131558488;
        public static final int fragment_gift = 2131558489;
        public static final int fragment_rank = 2131558490;
        public static final int fragment_settings = 2131558491;
        public static final int fragment_user_center = 2131558492;
        public static final int gift_item_view = 2131558493;
        public static final int item_category_detail = 2131558494;
        public static final int item_category_detail_support = 2131558495;
        public static final int item_category_unclickable_small = 2131558496;
        public static final int item_event_game_gifts = 2131558497;
        public static final int item_game_gifts = 2131558498;
        public static final int item_home_game_banner = 2131558499;
        public static final int item_home_gift_banner = 2131558500;
        public static final int item_miniapp_sub_title = 2131558501;
        public static final int item_picture = 2131558503;
        public static final int launch_ad_pop = 2131558505;
        public static final int recommend_item_game = 2131558552;
        public static final int search_view = 2131558555;
        public static final int title_item_view = 2131558575;
        public static final int title_item_view_mini = 2131558576;
        public static final int title_timeline_view = 2131558577;
        public static final int update_dialog = 2131558578;
        public static final int view_lucky_draw = 2131558581;

        private layout() {}
    }

    public static final class menu {
        public static final int bottom_navigation_menu = 2131623936;

        private menu() {}
    }

    public static final class mipmap {
        public static final int bg_coupon = 2131689472;
        public static final int bg_empty = 2131689473;
        public static final int bg_home_coin = 2131689474;
        public static final int bg_home_game = 2131689475;
        public static final int bg_home_page = 2131689476;
        public static final int bg_logo = 2131689477;
        public static final int bg_qr = 2131689478;
        public static final int btn_web_close = 2131689479;
        public static final int home_test_bg1 = 2131689480;
        public static final int home_test_bg2 = 2131689481;
        public static final int ic_ad_close = 2131689482;
        public static final int ic_btn_cancel = 2131689483;
        public static final int ic_coin = 2131689484;
        public static final int ic_game = 2131689485;
        public static final int ic_home_download = 2131689486;
        public static final int ic_home_game = 2131689487;
        public static final int ic_home_game_selected = 2131689488;
        public static final int ic_home_gift = 2131689489;
        public static final int ic_home_gift_selected = 2131689490;
        public static final int ic_home_me = 2131689491;
        public static final int ic_home_me_selected = 2131689492;
        public static final int ic_home_ranking = 2131689493;
        public static final int ic_home_ranking_selected = 2131689494;
        public static final int ic_hot = 2131689495;
        public static final int ic_launcher = 2131689496;
        public static final int ic_more = 2131689497;
        public static final int ic_sdk_center_group = 2131689498;
        public static final int ic_search = 2131689499;
        public static final int logo = 2131689500;
        public static final int open_bg = 2131689501;
        public static final int user_center_bg_shape = 2131689502;

        private mipmap() {}
    }

    public static final class string {
        public static final int app_name = 2131820572;
        public static final int button_center_pause_text = 2131820575;
        public static final int button_center_stop_text = 2131820576;
        public static final int button_download_text = 2131820577;
        public static final int button_download_text2 = 2131820578;
        public static final int button_install_text = 2131820579;
        public static final int button_installing_text = 2131820580;
        public static final int button_installing_text2 = 2131820581;
        public static final int button_open_text = 2131820582;
        public static final int button_pause_text = 2131820583;
        public static final int button_stop_text = 2131820584;
        public static final int button_update_text = 2131820585;
        public static final int button_wait_text = 2131820586;
        public static final int details = 2131820594;
        public static final int get_by_gameattendall = 2131820652;
        public static final int get_by_gameattendseries = 2131820653;
        public static final int get_by_login = 2131820654;
        public static final int get_by_pay = 2131820655;
        public static final int get_by_totalpay = 2131820656;
        public static final int gift_copy = 2131820657;
        public static final int gift_copy_code = 2131820658;
        public static final int gift_details = 2131820659;
        public static final int gift_out_date = 2131820660;
        public static final int gift_over = 2131820661;
        public static final int gift_receive = 2131820662;
        public static final int gift_received = 2131820663;
        public static final int open_error_title = 2131820707;
        public static final int page_1 = 2131820708;
        public static final int page_2 = 2131820709;
        public static final int page_3 = 2131820710;
        public static final int page_4 = 2131820711;
        public static final int tag_btn = 2131820719;
        public static final int tag_icon = 2131820720;
        public static final int tag_name = 2131820721;
        public static final int tag_title = 2131820722;
        public static final int xysc_agreement1 = 2131821028;
        public static final int xysc_agreement2 = 2131821029;
        public static final int xysc_agreement3 = 2131821030;
        public static final int xysc_agreement4 = 2131821031;

        private string() {}
    }

    public static final class style {
        public static final int AppDetailDialogTheme = 2131886089;
        public static final int Base_Theme_XyMarket_mobile = 2131886187;
        public static final int BottomNavigationView = 2131886308;
        public static final int BottomNavigationView_Active = 2131886309;
        public static final int BottomSheetDialog = 2131886310;
        public static final int Theme_XyMarket_mobile = 2131886586;
        public static final int Theme_XyMarket_mobile_VideoFullscreen = 2131886587;
        public static final int TransparentDialogTheme = 2131886636;
        public static final int bottomSheetStyleWrapper = 2131886837;
        public static final int bottom_normal_text = 2131886838;
        public static final int bottom_selected_text = 2131886839;
        public static final int common_activity = 2131886840;
        public static final int common_login_btn = 2131886841;
        public static final int common_login_et = 2131886842;
        public static final int common_login_rl = 2131886843;
        public static final int dialog = 2131886844;
        public static final int launcherDialog = 2131886845;
        public static final int searchDialog = 2131886846;

        private style() {}
    }

    public static final class styleable {
        public static final int[] AspectRatioFrameLayout = {
                R.attr.ratio,
                2130969364
        };
        public static final int AspectRatioFrameLayout_ratio = 0;
        public static final int AspectRatioFrameLayout_resize_mode = 1;
        public static final int[] DownloadProgressButton = {
                R.attr.ball_radius,
                R.attr.ball_spacing,
                R.attr.ball_style,
                R.attr.border_download_color,
                R.attr.border_download_hover_color,
                R.attr.border_downloading_color,
                R.attr.border_downloading_hover_color,
                R.attr.border_width,
                R.attr.btn_radius,
                R.attr.common_mode,
                R.attr.download_bg_color,
                R.attr.download_bg_hover_color,
                R.attr.download_text,
                R.attr.download_text_color,
                R.attr.download_text_hover_color,
                R.attr.downloading_bg_color,
                R.attr.downloading_bg_cover_color,
                R.attr.downloading_text,
                R.attr.downloading_text_color,
                R.attr.downloading_text_cover_color,
                R.attr.installing_bg_color,
                R.attr.installing_text,
                R.attr.installing_text_color,
                R.attr.open_bg_color,
                R.attr.open_bg_hover_color,
                R.attr.open_text,
                R.attr.open_text_color,
                R.attr.open_text_hover_color,
                R.attr.restore_bg_color,
                R.attr.restore_bg_hover_color,
                R.attr.restore_text,
                R.attr.restore_text_color,
                R.attr.restore_text_hover_color,
                R.attr.stop_bg_color,
                R.attr.stop_bg_cover_color,
                R.attr.stop_text,
                R.attr.stop_text_color,
                R.attr.stop_text_cover_color,
                R.attr.update_bg_color,
                R.attr.update_bg_hover_color,
                R.attr.update_text,
                R.attr.update_text_color,
                R.attr.update_text_hover_color,
                R.attr.wait_bg_color,
                R.attr.wait_text,
                R.attr.wait_text_color
        };
        public static final int DownloadProgressButton_ball_radius = 0;
        public static final int DownloadProgressButton_ball_spacing = 1;
        public static final int DownloadProgressButton_ball_style = 2;
        public static final int DownloadProgressButton_border_download_color = 3;
        public static final int DownloadProgressButton_border_download_hover_color = 4;
        public static final int DownloadProgressButton_border_downloading_color = 5;
        public static final int DownloadProgressButton_border_downloading_hover_color = 6;
        public static final int DownloadProgressButton_border_width = 7;
        public static final int DownloadProgressButton_btn_radius = 8;
        public static final int DownloadProgressButton_common_mode = 9;
        public static final int DownloadProgressButton_download_bg_color = 10;
        public static final int DownloadProgressButton_download_bg_hover_color = 11;
        public static final int DownloadProgressButton_download_text = 12;
        public static final int DownloadProgressButton_download_text_color = 13;
        public static final int DownloadProgressButton_download_text_hover_color = 14;
        public static final int DownloadProgressButton_downloading_bg_color = 15;
        public static final int DownloadProgressButton_downloading_bg_cover_color = 16;
        public static final int DownloadProgressButton_downloading_text = 17;
        public static final int DownloadProgressButton_downloading_text_color = 18;
        public static final int DownloadProgressButton_downloading_text_cover_color = 19;
        public static final int DownloadProgressButton_installing_bg_color = 20;
        public static final int DownloadProgressButton_installing_text = 21;
        public static final int DownloadProgressButton_installing_text_color = 22;
        public static final int DownloadProgressButton_open_bg_color = 23;
        public static final int DownloadProgressButton_open_bg_hover_color = 24;
        public static final int DownloadProgressButton_open_text = 25;
        public static final int DownloadProgressButton_open_text_color = 26;
        public static final int DownloadProgressButton_open_text_hover_color = 27;
        public static final int DownloadProgressButton_restore_bg_color = 28;
        public static final int DownloadProgressButton_restore_bg_hover_color = 29;
        public static final int DownloadProgressButton_restore_text = 30;
        public static final int DownloadProgressButton_restore_text_color = 31;
        public static final int DownloadProgressButton_restore_text_hover_color = 32;
        public static final int DownloadProgressButton_stop_bg_color = 33;
        public static final int DownloadProgressButton_stop_bg_cover_color = 34;
        public static final int DownloadProgressButton_stop_text = 35;
        public static final int DownloadProgressButton_stop_text_color = 36;
        public static final int DownloadProgressButton_stop_text_cover_color = 37;
        public static final int DownloadProgressButton_update_bg_color = 38;
        public static final int DownloadProgressButton_update_bg_hover_color = 39;
        public static final int DownloadProgressButton_update_text = 40;
        public static final int DownloadProgressButton_update_text_color = 41;
        public static final int DownloadProgressButton_update_text_hover_color = 42;
        public static final int DownloadProgressButton_wait_bg_color = 43;
        public static final int DownloadProgressButton_wait_text = 44;
        public static final int DownloadProgressButton_wait_text_color = 45;
        public static final int[] RoundedImageView = {
                2130968621,
                R.attr.bottomLeftRadius,
                R.attr.bottomRightRadius,
                2130968855,
                R.attr.corner_radius,
                R.attr.topLeftRadius,
                R.attr.topRightRadius
        };
        public static final int RoundedImageView_allRadius = 0;
        public static final int RoundedImageView_bottomLeftRadius = 1;
        public static final int RoundedImageView_bottomRightRadius = 2;
        public static final int RoundedImageView_cornerImgRadius = 3;
        public static final int RoundedImageView_corner_radius = 4;
        public static final int RoundedImageView_topLeftRadius = 5;
        public static final int RoundedImageView_topRightRadius = 6;

        private styleable() {}
    }

    public static final class xml {
        public static final int backup_rules = 2132017152;
        public static final int data_extraction_rules = 2132017153;
        public static final int file_paths = 2132017154;

        private xml() {}
    }
}
